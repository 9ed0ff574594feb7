/**
 * A queue of cache nodes linked through their second links (CachedNode.previous/next), oldest at
 * the head: resource caches age their entries in it. It also holds the region height in tiles,
 * the camera mode and the landscape's blend sizes per corner.
 */
class CameraConstants {
	static int regionParamY = 104;
	static int cameraMode;
	static int[] blendSizes = new int[13];
	CachedNode sentinel = new CachedNode();
	private CachedNode cursor;

	CameraConstants() {
		sentinel.previous = sentinel;
		sentinel.next = sentinel;
	}

	/** Object shapes 5 to 8 (wall decorations) are drawn as shape 4. */
	static final boolean isHighDetail(byte check, int type) {
		return type >= 5 && type <= 8;
	}

	/** Appends a node at the newest end, taking it out of wherever it was first. */
	final void add(CachedNode node, boolean unlinkFirst) {
		if (node.previous != null)
			node.unlink2(-24134);
		node.previous = sentinel.previous;
		node.next = sentinel;
		node.previous.next = node;
		node.next.previous = node;
	}

	final CachedNode head(boolean check) {
		CachedNode node = sentinel.next;
		if (node == sentinel) {
			cursor = null;
			return null;
		}
		cursor = node.next;
		return node;
	}

	final CachedNode next(int check) {
		CachedNode node = cursor;
		if (node == sentinel || node == null) {
			cursor = null;
			return null;
		}
		cursor = node.next;
		return node;
	}

	final CachedNode removeHead(byte check) {
		CachedNode node = sentinel.next;
		if (node == sentinel)
			return null;
		node.unlink2(-24134);
		return node;
	}

	final void clear(int check) {
		for (;;) {
			CachedNode node = sentinel.next;
			if (node == sentinel)
				break;
			node.unlink2(-24134);
		}
		cursor = null;
	}
}
