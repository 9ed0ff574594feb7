/**
 * Holds one shared FrameRenderer, built once from four fixed constructor arguments.
 */
class Dune {
	// Value type of keys into the param table named by the first param (ItemNameResolver); 4 bytes,
	// one value.
	static FrameRenderer paramRenderer = new FrameRenderer(11, 0, 4, 1);
}
