/**
 * Measures a menu group's row in pixels by asking the shared menu font for the width of the
 * group's coloured name, sizing any image tags from the icon sprites.
 */
public class GroupMeasure {
	/**
	 * Width of a grouped menu row: the group's name with its sub-menu arrow
	 * (CameraStateImpl.getColouredName, as ToneSynthesizerSimpleSamples.drawLabel draws it) in the
	 * menu font, measured as MapRegionCache.measureLabelWidth measures a single entry.
	 */
	static final int measure(byte guard, MenuGroup group) {
		return SpriteFonts.font.width(CameraStateImpl.getColouredName(group, 13241), true, GraphicsToolkit.iconSprites);
	}
}
