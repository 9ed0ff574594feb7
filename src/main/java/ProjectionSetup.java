/** Keeps the scene view's centre and perspective scales for the Java-side binning (AnimableUtil). */
class ProjectionSetup {
	// Called with the same values as GraphicsToolkit.DA, just after it (GLRenderableTileHandler).
	static final void setViewCenter(int scaleX, int centreX, int scaleY, int centreY, int guard) {
		// Writes into TextureConfig.valueArray in place, centres first and scales second, which is
		// the reverse of the argument order; guard is unused.
		int[] view = TextureConfig.valueArray;
		view[0] = centreX;
		view[1] = centreY;
		view[2] = scaleX;
		view[3] = scaleY;
	}
}
