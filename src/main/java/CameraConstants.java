/**
 * A queue of cache nodes linked through their second links (CachedNode.previous/next), oldest at
 * the head: resource caches age their entries in it. It also holds the region height in tiles,
 * the camera mode and the landscape's blend sizes per corner.
 */
class CameraConstants {
	static int regionParamY = 104;
	static int cameraMode;
	static int[] blendSizes = new int[13];
	/**
	 * Sentinel of the circular list: its next is the oldest node and its previous the newest; an
	 * empty queue points to itself both ways.
	 */
	CachedNode sentinel = new CachedNode();
	/**
	 * Position of the walk that head and next share; calling head again restarts it, so there is
	 * one walk at a time per queue.
	 */
	private CachedNode cursor;

	/**
	 * Links the sentinel to itself, so the queue starts empty with no null links.
	 */
	CameraConstants() {
		sentinel.previous = sentinel;
		sentinel.next = sentinel;
	}

	/** Object shapes 5 to 8 (wall decorations) are drawn as shape 4. */
	static final boolean isHighDetail(byte check, int type) {
		// e.g. shape 6 gives true, while shapes 4 and 9 give false; check is ignored.
		return type >= 5 && type <= 8;
	}

	/** Appends a node at the newest end, taking it out of wherever it was first. */
	final void add(CachedNode node, boolean unlinkFirst) {
		// A non-null previous marks a node that is already linked; it is unlinked first so it
		// never sits in two lists. unlinkFirst is not read.
		if (node.previous != null)
			node.unlink2(-24134);
		// Splices the node in just before the sentinel, after the newest node, so the head stays
		// the oldest.
		node.previous = sentinel.previous;
		node.next = sentinel;
		node.previous.next = node;
		node.next.previous = node;
	}

	/**
	 * Starts a walk: returns the oldest node and remembers its successor, so the caller may unlink
	 * the returned node without breaking the walk.
	 */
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
		// A null cursor means no walk was started or the last one ended; both give null.
		if (node == sentinel || node == null) {
			cursor = null;
			return null;
		}
		cursor = node.next;
		return node;
	}

	/**
	 * Takes out and returns the oldest node, or null when the queue is empty.
	 */
	final CachedNode removeHead(byte check) {
		CachedNode node = sentinel.next;
		if (node == sentinel)
			return null;
		node.unlink2(-24134);
		return node;
	}

	/**
	 * Removes every node through unlink2, as removeHead does, and resets the cursor so any pending
	 * walk ends.
	 */
	final void clear(int check) {
		for (;;) {
			CachedNode node = sentinel.next;
			if (node == sentinel)
				break;
			node.unlink2(-24134);
		}
		cursor = null;
	}

	/**
	 * A left click with no menu open: runs the left-click entry (CachedTarget.tailEntry) at the
	 * mouse position, then clears the entries of this frame (RenderStateUtil).
	 */
	static final void clearAll(byte guard) {
		MenuEntryCachedNode entry = CachedTarget.tailEntry;
		int mouseX = RendererState.canvasRenderer.getState(92);
		int mouseY = RendererState.canvasRenderer.getCount(true);
		// invokeEntry takes y before x; the position is the mouse at the time of the click.
		MenuActions.invokeEntry(mouseY, mouseX, -128, entry);
		// Clearing after the run is a reading of the name: the entries are rebuilt every frame.
		CachedTarget.tailEntry = null;
		TooltipState.headEntry = null;
	}


	/**
	 * With profiling on (ProfilingFlags.timingEnabled), draws the status of the occlusion pass at
	 * the top left of the scene: the time it took (TimingResult.elapsedTime), the occluder quads
	 * it kept (CrcTables.quadCount) and the draw counts it reset (DrawStats, AnimableObject,
	 * SceneNode), one line each.
	 */
	static final void drawStatusBars(int scaleX, int left, int guard, int height, int top, int scaleY, int width) {
		// That these are the bars drawn here is a reading: the counters are kept and nothing else
		// shows them.
		AnimationCache font = DefaultFonts.defaultCache;
		// Nothing is drawn while profiling is off or the default font is null.
		if (!ProfilingFlags.timingEnabled || font == null)
			return;
		String[] lines = { "Occlusion: " + TimingResult.elapsedTime + " ms", "Quads: " + CrcTables.quadCount,
				"Drawn: " + DrawStats.drawCount + " " + AnimableObject.drawCount + " " + SceneNode.drawCount };
		for (int i = 0; i < lines.length; i++)
			font.drawString(top + 15 * (i + 1), left + 5, lines[i], true, 0xffffff00, 0xff000000);
	}
}
