/**
 * Holds one shared FrameRenderer value-type descriptor, used for param label keys.
 */
class OnyxNode {
	// Value type of keys into the param table named by the first param, read as its label text
	// (ItemNameResolver); 4 bytes, one value.
	static FrameRenderer paramLabelRenderer = new FrameRenderer(13, 0, 4, 1);
}
