/** A loaded font: its metrics (CameraReset2) and the renderer that draws with it. */
class ObjectDecorDrawer {
	// Metrics of the font the loading box text is measured with.
	static CameraReset2 textFont;
	CameraReset2 sprite;
	AnimationCache animationCache;

	ObjectDecorDrawer(CameraReset2 metrics, AnimationCache renderer) {
		sprite = metrics;
		animationCache = renderer;
	}
}
