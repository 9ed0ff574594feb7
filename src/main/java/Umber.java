/**
 * Holds one shared FrameRenderer, null until assigned.
 */
class Umber {
	// Value type of item ids (ItemNameResolver names them after the item).
	static FrameRenderer itemRenderer;
}
