/*
 * Runs disk reads and writes for CacheKey stores on one daemon thread, started by the first
 * request. queue builds a request and its result node, appends it to a FIFO deque under the
 * deque's lock and wakes the thread. run takes requests in arrival order, so a read queued after a
 * write to the same file sees the written data. activeRequests rises when a request is queued and
 * falls only once it is done, so zero means nothing is waiting or in progress.
 */
import java.util.ArrayDeque;

/**
 * The disk thread: reads and writes of CacheKey stores are queued and carried out in order on a
 * thread of its own; each read gives an ArrayRequestCachedNode that stops pending once done.
 */
class DiskCacheWorker implements Runnable {
	private static final int READ = 0;
	private static final int WRITE = 1;
	// Requests queued and not yet carried out.
	volatile int activeRequests;
	private ArrayDeque<DiskRequest> queue = new ArrayDeque<DiskRequest>();
	private Thread thread;

	private static final class DiskRequest {
		int type;
		int fileId;
		CacheKey key;
		byte[] data;
		ArrayRequestCachedNode node;
	}

	private final ArrayRequestCachedNode queue(int type, int fileId, CacheKey key, byte[] data, boolean urgent) {
		ArrayRequestCachedNode node = new ArrayRequestCachedNode();
		node.cacheKey = key;
		// urgent is only recorded on the node; this worker serves requests strictly in arrival
		// order.
		node.urgent = urgent;
		DiskRequest request = new DiskRequest();
		request.type = type;
		request.fileId = fileId;
		request.key = key;
		request.data = data;
		request.node = node;
		synchronized (this.queue) {
			this.queue.addLast(request);
			this.activeRequests++;
			this.queue.notifyAll();
		}
		if (this.thread == null) {
			this.thread = new Thread(this, "disk cache");
			// A daemon thread does not keep the JVM running at exit.
			this.thread.setDaemon(true);
			this.thread.start();
		}
		return node;
	}

	/** Reads file fileId of key for a waiting caller. */
	final ArrayRequestCachedNode queueRead(int guard, int fileId, CacheKey key) {
		return this.queue(READ, fileId, key, null, true);
	}

	/** Reads file fileId of key in the background, to check what the disk holds. */
	final ArrayRequestCachedNode queueCheck(CacheKey key, int guard, int fileId) {
		return this.queue(READ, fileId, key, null, false);
	}

	final void queueWrite(byte[] data, int fileId, CacheKey key, int guard) {
		this.queue(WRITE, fileId, key, data, false);
	}

	public final void run() {
		for (;;) {
			DiskRequest request;
			synchronized (this.queue) {
				while (this.queue.isEmpty()) {
					try {
						// An interrupt is ignored and the thread waits again; it never leaves the
						// loop.
						this.queue.wait();
					} catch (InterruptedException exception) {
					}
				}
				request = this.queue.removeFirst();
			}
			if (request.type == WRITE) {
				request.key.writeData(request.data, request.data.length, (byte) -100, request.fileId);
			} else {
				byte[] data = request.key.readBlock((byte) -50, request.fileId);
				request.node.data = data;
				// A missing block leaves data null and size 0.
				request.node.size = data == null ? 0 : data.length;
			}
			// Cleared only after data and size are set. Write nodes are cleared too, though no
			// caller is handed them.
			request.node.pending = false;
			synchronized (this.queue) {
				this.activeRequests--;
			}
		}
	}
}
