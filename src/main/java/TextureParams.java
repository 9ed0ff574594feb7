/**
 * Shared cube map face ids and the toolkit's render targets.
 */
class TextureParams {
	// The six face texture ids of the cube map being built (GLTextureBuilderImpl).
	static int[] faceTextureIds = new int[6];
	// Render targets of the toolkit, dropped when the region state resets.
	static Object[] renderTargets;
}
