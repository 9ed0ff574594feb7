/**
 * A holder for the shared count of clip slots handed out.
 */
class ClipRegions {
	// Clip slots handed out in ClipAnimable.rectangles since the root interface was laid out.
	static int unusedCounter;
}
