/**
 * Holds one shared TextureSource, created once at class load.
 */
class Node_Luminance {
	// Texel layout of one luminance byte (GL format 6409).
	static TextureSource luminance = new TextureSource(1);
}
