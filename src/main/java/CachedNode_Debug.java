/**
 * Holds one static debug switch, false until something sets it.
 */
class CachedNode_Debug {
	// Draws collision flags instead of scenery on the world map (Node_TextureOp_Wave).
	static boolean debugView;
}
