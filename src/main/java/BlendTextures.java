/**
 * Holds one shared 13-entry int table, zeroed at class load.
 */
class BlendTextures {
	// Texture of the blend source chosen for each of the 13 tile points (LandscapeBuilder).
	static int[] blendTextures = new int[13];
}
