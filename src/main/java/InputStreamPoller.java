/*
 * Checks the session's buffered connection for an error left by its background writer, and sends
 * an IOException into the disconnect path.
 */
import java.io.IOException;

class InputStreamPoller {
	/**
	 * Polls the session's connection for a failed background write (BufferedConnection
	 * .checkError); a failure is handled as a lost connection.
	 */
	static final void poll(int guard) {
		BufferedConnection stream = SessionHandler.connection.stream;
		if (stream == null)
			return;
		try {
			stream.checkError((byte) 23);
		} catch (IOException exception) {
			Disconnector.handleDisconnect((byte) -45);
		}
	}
}
