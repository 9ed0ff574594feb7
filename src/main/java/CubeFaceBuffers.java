/**
 * Six face slots, each null until an array is put in it.
 */
class CubeFaceBuffers {
	// Pixels of the six faces of the cube map being built (GLTextureBuilderImpl).
	static int[][] pixels = new int[6][];
}
