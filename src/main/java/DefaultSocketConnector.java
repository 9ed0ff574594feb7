/*
 * Opens a plain socket through createSocket, or returns null when attempt is below 82.
 */
import java.io.IOException;
import java.net.Socket;

public class DefaultSocketConnector extends SocketConnector {
	@Override
	final Socket openConnection(int attempt) throws IOException {
		if (attempt < 82) {
			return null;
		}
		return createSocket((byte) 52);
	}
}
