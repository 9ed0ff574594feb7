/*
 * Times a TCP connect to a host and port on whatever thread runs it. run resolves the name, starts
 * the clock only after that, connects with a five-second limit, closes the socket and writes the
 * elapsed milliseconds into the volatile result that other threads poll. The result is at least 1,
 * so a reachable host never reads as the 0 that any failure leaves.
 */
import java.net.InetAddress;
import java.net.Socket;

/**
 * Measures on its own thread how long a connection to a host takes: result stays -1 while it
 * runs, then holds the time in milliseconds, or 0 when the host could not be reached.
 */
class HostLookup implements Runnable {
	volatile int result = -1;
	private String host;
	private int port;

	HostLookup(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public final void run() {
		try {
			InetAddress address = InetAddress.getByName(this.host);
			long start = System.currentTimeMillis();
			Socket socket = new Socket();
			try {
				socket.connect(new java.net.InetSocketAddress(address, this.port), 5000);
			} finally {
				socket.close();
			}
			this.result = (int) Math.max(1L, System.currentTimeMillis() - start);
		} catch (Exception exception) {
			this.result = 0;
		}
	}
}
