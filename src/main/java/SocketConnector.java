/*
 * Base for socket openers: subclasses implement openConnection, and createSocket opens a plain TCP
 * socket to the host and port fields, which must be set first. The class also keeps unrelated
 * static client state, which reset partly clears.
 */
import java.io.IOException;
import java.net.Socket;

abstract class SocketConnector {
	static Widget focusedWidget;
	static int[] localNpcIndices = new int[32768];
	static boolean useSocketPath;
	static boolean threaded;
	static boolean extendedDraw;
	static int modeQueryCount;
	static Widget cachedWidget;

	abstract Socket openConnection(int attempt) throws IOException;
	static int[] scratch = new int[1024];
	static int connectCount;

	final Socket createSocket(byte tag) throws IOException {
		if (tag != 52) {
			getScreenMode(-4);
		}
		connectCount++;
		return new Socket(host, port);
	}
	protected int port;
	static boolean enabled = false;
	protected String host;

	static final int getScreenMode(int ignored) {
		int unused = -100 / ((ignored - 48) / 61);
		modeQueryCount++;
		// The width the game scene is drawn at: the grid-padded width in layout mode 1, else the
		// viewport width.
		if (ActorController.lastAction == 1) {
			return PaddedWidthState.ambientSoundCount;
		}
		return ViewportWidthState.viewportWidth;
	}

	public SocketConnector() {
	}

	public static void reset(int i) {
		cachedWidget = null;
		if (i >= 66) {
			// scratch is nulled only when i is 66 or more, while cachedWidget is always cleared.
			scratch = null;
		}
	}

	static int defaultMode = 1;
}
