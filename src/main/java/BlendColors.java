/**
 * Holds one shared 13-entry int table, zeroed at class load.
 */
class BlendColors {
	// Colour of the blend source chosen for each of the 13 tile points (LandscapeBuilder).
	static int[] blendColors = new int[13];
}
