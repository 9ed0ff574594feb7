/**
 * Holds one shared static anchor that places the tooltip box.
 */
final class AlignmentNode {
	// Where the tooltip box sits horizontally in the layout width; centred (a choice: no code sets it).
	static SpriteContext.Anchor horizontalAlignment = new SpriteContext.Anchor(1);
}
