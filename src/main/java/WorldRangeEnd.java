/**
 * The upper bound of the world ids that WorldTable holds.
 */
class WorldRangeEnd {
	// Highest world id in the last world list (the first is AbstractRenderer_Toggle.closeCount).
	static int lastWorldId;
}
