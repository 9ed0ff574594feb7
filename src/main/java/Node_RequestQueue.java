/** Cancels what a stream request set up (TileFlags.clearNodeByKey). */
class Node_RequestQueue {
	/**
	 * Drops the video session registered under the request id (VideoRegistry.streams, keyed by
	 * request id); a request still pending has set none up yet. (Read from the keys; not proven.)
	 */
	static final void cancelRequest(boolean guard, int requestId, boolean pending) {
		// A pending request returns at once, and guard is never read.
		if (pending)
			return;
		Node stream = VideoRegistry.streams.get(requestId, true);
		// An id that has nothing registered in the table leaves nothing to unlink, so the call
		// does nothing.
		if (stream != null)
			stream.unlink(1976);
	}
}
