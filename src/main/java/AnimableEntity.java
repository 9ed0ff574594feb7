/**
 * A tile entity in the scene's per-plane render lists: moving entities go to the opaque or the
 * alpha list, still ones to the static list. The canvas and screen heights of the client window
 * are kept here too.
 */
class AnimableEntity {
	/**
	 * A linked list node whose moving and opaque flags decide which per-plane render list it
	 * belongs to; next chains the nodes of one list.
	 */
	static int canvasHeight;
	static int screenHeight;
	AnimableEntity next;
	boolean moving;
	boolean opaque = true;

	final boolean isMoving(boolean check) {
		return moving;
	}

	final boolean isOpaque(int check) {
		return opaque;
	}
}
