/*
 * Sets a dirty flag for every clip rectangle that overlaps a half-open box; rectangles that only
 * touch the box are left alone.
 */
import java.awt.Rectangle;

/** Marks the interface boxes that a box drawn over this frame covers (DirtyRegions.dirty). */
class RegionRedraw {
	// The box runs from (left, top) to (right, bottom), exclusive, as SpriteClipper passes it; its
	// slots go to DirtyRegions.dirty, the slots drawn over this frame (a reading of that comment).
	static final void markRegion(int right, int bottom, int guard, int top, int left) {
		// Only the first ClipRegions.unusedCounter rectangles are tested, so rectangles and dirty
		// must each hold at least that many entries.
		for (int index = 0; index < ClipRegions.unusedCounter; index++) {
			Rectangle clip = ClipAnimable.rectangles[index];
			// Strict comparisons on both axes: a box with right 20 against a clip at x 20 fails,
			// since a shared edge is no overlap. Flags are only set here, never cleared.
			if (clip.x < right && left < clip.x + clip.width && clip.y < bottom && top < clip.y + clip.height)
				DirtyRegions.dirty[index] = true;
		}
	}
}
