/**
 * Holds one shared 13-entry int table, zeroed at class load.
 */
class BlendPriorities {
	// Priority of the blend source chosen for each of the 13 tile points; -1 means none (LandscapeBuilder).
	static int[] blendLevels = new int[13];
}
