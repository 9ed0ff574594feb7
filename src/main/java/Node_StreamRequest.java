/**
 * A stream fetched for a request: the stream (the Ogg player of a TV session, Node_TvStream), the
 * request's id (its key in the request table), whether the request is still pending, and the mark
 * that keeps it through a mark pass (ModelLoader).
 */
class Node_StreamRequest extends Node {
	StreamPlayer_Video stream;
	/**
	 * Node_RequestQueue.cancelRequest looks the stream table up by this id, and only when the
	 * request is no longer pending.
	 */
	int requestId;
	boolean pending;
	boolean marked;
}
