/*
 * Sends archive group requests over one socket and matches the responses to them on a background
 * thread. request queues a Request keyed by archive id in the high 32 bits and group in the low
 * 32, and starts the daemon thread on first use. run waits until there is work, connects if
 * needed, writes every queued request, then reads one response at a time into its node's buffer.
 * The queues, the sent map, the counters and the stream field are touched only under the object's
 * lock; reading from the stream happens outside it. After an I/O failure or reportError, every
 * request sent but not yet answered goes back to the front of its queue, to be sent again on a new
 * connection.
 */
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * The archive request queue over a connection to the server, run on a thread of its own. The host
 * and port are the system properties client.host (default localhost) and client.port (default
 * 40000). The client opens with one byte, 1 (a connection for archives; HashTable holds the login
 * kinds 2 and 3). A request is 6 bytes: 1 for urgent or 0 for prefetch, the archive id, and the
 * group id as an int. A response is the archive id, the group id as an int, then the group's
 * container as ActionQueue.decompress reads it. At most 20 urgent and 20 prefetch requests are
 * out at once.
 */
class NetworkRequester implements Runnable {
	// Responses that failed their checks (reportError); reset once a good one arrives.
	int errorCount;
	// Connections lost or refused; reset once a good response arrives.
	int failureCount;
	/**
	 * Urgent requests waiting to be written; send drains this queue before the prefetch one.
	 */
	private ArrayDeque<Request> urgentQueue = new ArrayDeque<Request>();
	/**
	 * Prefetch requests waiting to be written, sent only after every urgent one.
	 */
	private ArrayDeque<Request> prefetchQueue = new ArrayDeque<Request>();
	/**
	 * Requests written but not yet answered, looked up by the key rebuilt from each response
	 * header.
	 */
	private HashMap<Long, Request> sent = new HashMap<Long, Request>();
	/**
	 * Counts urgent requests from request until their response is fully read, whether queued or
	 * sent, so a full queue frees up only as responses arrive.
	 */
	private int urgentCount;
	/**
	 * Same counting as urgentCount, for prefetch requests.
	 */
	private int prefetchCount;
	/**
	 * Null when not connected: run opens it, and dropConnection closes it and clears it.
	 */
	private BufferedConnection stream;
	/**
	 * Created by the first request; as a daemon thread it does not keep the JVM alive.
	 */
	private Thread thread;

	/**
	 * Pairs the caller's node with its key, so a response can be routed back and a request can be
	 * sent again.
	 */
	private static final class Request {
		BufferRequestCachedNode node;
		long key;
	}

	/**
	 * Compares requests queued plus requests sent, not only those waiting to be written.
	 */
	final synchronized boolean isUrgentQueueFull(byte guard) {
		return this.urgentCount >= 20;
	}

	final synchronized boolean isPrefetchQueueFull(int guard) {
		return this.prefetchCount >= 20;
	}

	/**
	 * Asks for group of archive; padding bytes are left free at the end of the data (the group
	 * version trailer the provider fills in).
	 */
	final BufferRequestCachedNode request(int group, int guard, boolean urgent, int archive, byte padding) {
		BufferRequestCachedNode node = new BufferRequestCachedNode();
		node.urgent = urgent;
		node.padding = padding;
		Request request = new Request();
		request.node = node;
		// The mask stops a negative group from sign-extending into the archive bits; for example,
		// archive 5 and group 300 give 5 << 32 | 300 = 21474836780.
		request.key = ((long) archive << 32) | (group & 0xffffffffL);
		synchronized (this) {
			if (urgent) {
				this.urgentQueue.addLast(request);
				this.urgentCount++;
			} else {
				this.prefetchQueue.addLast(request);
				this.prefetchCount++;
			}
			// Wakes run if it is waiting for work.
			this.notifyAll();
			// The thread is created under the lock, so two first requests cannot start two
			// threads.
			if (this.thread == null) {
				this.thread = new Thread(this, "archive requests");
				this.thread.setDaemon(true);
				this.thread.start();
			}
		}
		return node;
	}

	/**
	 * A response failed its checks: the connection is dropped and what was sent is sent again over
	 * a new one, which run opens after a wait that grows with errorCount.
	 */
	final synchronized void reportError(boolean guard) {
		// Each bad response adds one second to the wait before the next connection, up to the 30 s
		// cap in run.
		this.errorCount++;
		this.dropConnection();
	}

	/**
	 * The caller must hold the lock. Requests go back to the front of their queues, ahead of newer
	 * ones, but in no fixed order among themselves, because HashMap iteration order is
	 * unspecified.
	 */
	private final void dropConnection() {
		if (this.stream != null) {
			this.stream.close(-2);
			this.stream = null;
		}
		for (Request request : this.sent.values()) {
			// Drops any buffer a partly read response set, so the node holds no data until the
			// resent request is answered.
			request.node.buffer = null;
			(request.node.urgent ? this.urgentQueue : this.prefetchQueue).addFirst(request);
		}
		this.sent.clear();
	}

	public final void run() {
		// One 5-byte array is reused for both headers of every response.
		byte[] header = new byte[5];
		for (;;) {
			try {
				BufferedConnection stream;
				synchronized (this) {
					// The thread keeps running while responses are outstanding, even with both
					// queues empty, so it can still read them.
					while (this.urgentQueue.isEmpty() && this.prefetchQueue.isEmpty() && this.sent.isEmpty()) {
						this.wait();
					}
					if (this.stream == null) {
						// After responses that failed their checks, the new connection waits as after lost ones.
						long until = System.currentTimeMillis() + Math.min(30000L, 1000L * this.errorCount);
						// One second per error, capped at 30 s: errorCount 3 waits 3 s, and
						// errorCount 0 does not wait. wait releases the lock, so callers can still
						// queue requests meanwhile, and the loop waits again after an early wake.
						for (long left; this.errorCount > 0 && (left = until - System.currentTimeMillis()) > 0;) {
							this.wait(left);
						}
						String host = System.getProperty("client.host", "localhost");
						int port = Integer.getInteger("client.port", 40000).intValue();
						// Connecting happens inside the lock, so a request call blocks until the
						// socket opens or fails.
						this.stream = new BufferedConnection(new Socket(host, port), SignLinkNode.signLink, 5000);
						// The single opening byte 1 marks the connection as one for archives.
						this.stream.queueBytes(0, 1, new byte[] {1}, 1);
					}
					// Kept in a local so the reads below, which run outside the lock, use the
					// connection this round opened or found.
					stream = this.stream;
					// Urgent requests are written before prefetch ones on every round.
					this.send(this.urgentQueue, 1);
					this.send(this.prefetchQueue, 0);
				}
				// Until a whole 5-byte header has arrived, sleep 5 ms and go round again, so
				// requests queued meanwhile are still written.
				if (stream.available(0) < 5) {
					Thread.sleep(5L);
					continue;
				}
				// The first header is the archive id in one byte and the group in four bytes,
				// big-endian.
				stream.readFully(0, header, 5, 24322);
				// Rebuilds the key in the same layout that request used.
				long key = ((long) (header[0] & 0xff) << 32) | (((header[1] & 0xff) << 24 | (header[2] & 0xff) << 16 | (header[3] & 0xff) << 8 | header[4] & 0xff) & 0xffffffffL);
				Request request;
				synchronized (this) {
					request = this.sent.get(key);
				}
				if (request == null) {
					// The IOException path treats this like a lost connection: it drops the
					// connection and sends everything outstanding again.
					throw new IOException("Unrequested group " + key);
				}
				BufferRequestCachedNode node = request.node;
				stream.readFully(0, header, 5, 24322);
				// The second header is the first 5 bytes of the container: a type byte, then a
				// 4-byte length.
				int length = (header[1] & 0xff) << 24 | (header[2] & 0xff) << 16 | (header[3] & 0xff) << 8 | header[4] & 0xff;
				// A type byte of 0 adds 5 header bytes and any other value adds 9; length 1000
				// gives 1005 or 1009 bytes.
				int size = length + (header[0] == 0 ? 5 : 9);
				// The padding bytes beyond size are left at zero for the trailer described at
				// request.
				Buffer buffer = new Buffer(new byte[size + node.padding]);
				System.arraycopy(header, 0, buffer.buffer, 0, 5);
				buffer.position = 5;
				// Set before the body is read; pending stays true until the whole body is in.
				node.buffer = buffer;
				while (buffer.position < size) {
					// Reads at most 512 bytes at a time: for size 1009 the position goes from 5 to
					// 517 to 1009.
					int count = Math.min(size - buffer.position, 512);
					stream.readFully(buffer.position, buffer.buffer, count, 24322);
					buffer.position += count;
				}
				synchronized (this) {
					// The request is removed and its count lowered only after the full body is
					// read, so an exception midway leaves it in sent to be sent again.
					this.sent.remove(key);
					if (node.urgent) {
						this.urgentCount--;
					} else {
						this.prefetchCount--;
					}
					this.failureCount = 0;
				}
				// Cleared last, so a node that is no longer pending already has its complete
				// buffer.
				node.pending = false;
			} catch (InterruptedException exception) {
			} catch (IOException exception) {
				synchronized (this) {
					// Consecutive failures lengthen the wait: one second each, capped at 30 s.
					this.failureCount++;
					this.dropConnection();
				}
				try {
					// Sleeps outside the lock, so callers can still queue requests during the
					// wait.
					Thread.sleep(Math.min(30000L, 1000L * this.failureCount));
				} catch (InterruptedException interrupted) {
				}
			}
		}
	}

	/**
	 * The caller holds the lock and has just made sure the stream is open. Each request moves into
	 * sent once its 6 bytes are queued.
	 */
	private final void send(ArrayDeque<Request> queue, int urgent) throws IOException {
		while (!queue.isEmpty()) {
			Request request = queue.removeFirst();
			int group = (int) request.key;
			// The archive id goes out as one byte and the group as four, big-endian; an urgent
			// request for archive 5, group 300 sends 1, 5, 0, 0, 1, 44.
			this.stream.queueBytes(0, 1, new byte[] {(byte) urgent, (byte) (request.key >>> 32), (byte) (group >> 24), (byte) (group >> 16), (byte) (group >> 8), (byte) group}, 6);
			this.sent.put(request.key, request);
		}
	}
}
