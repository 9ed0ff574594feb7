/**
 * A single shared font slot, which stays null until some code assigns it.
 */
class SpriteFonts {
	// Metrics of the font the right-click menu is drawn with (MapRegionCache.measureLabelWidth).
	static CameraReset2 font;
}
