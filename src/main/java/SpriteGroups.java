/**
 * A single shared integer, which stays zero until it is first assigned.
 */
final class SpriteGroups {
	// Sprite group of the text box's corner (IndexBuffer), set by ToolkitResource.init.
	static int clipCount;
}
