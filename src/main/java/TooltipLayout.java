/**
 * Holds the vertical anchor used to place the tooltip box.
 */
final class TooltipLayout {
	// Where the tooltip box sits vertically in the layout height; centred (a choice: no code sets it).
	static SpriteContext.Anchor verticalAlignment = new SpriteContext.Anchor(1);
}
