/**
 * Both methods pass a box to SpriteClipper.markOverlappingClips; mark first turns two corners into
 * a left edge and an inclusive size.
 */
class DirtyRegions {
	// Clip slots (ClipAnimable.rectangles) whose interface boxes were drawn over this frame.
	static boolean[] dirty = new boolean[100];

	// Marks for redraw the interface boxes that the box at x, y of width by height overlaps.
	static final void markDirty(int x, int height, byte unused, int width, int y) {
		SpriteClipper.markOverlappingClips(y, x, 0, width, height);
	}

	// The same for the box between the corners (left, top) and (right, bottom), edges included.
	static final void mark(int left, int bottom, int unused, int top, int right) {
		int x = Math.min(left, right);
		// The width is absolute but the height is not, so bottom must not lie above top. Left 10,
		// right 4, top 2 and bottom 5 give x 4, width 7 and height 4.
		SpriteClipper.markOverlappingClips(top, x, 0, Math.abs(right - left) + 1, bottom - top + 1);
	}
}
