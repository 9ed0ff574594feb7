/**
 * Holds one shared static frame stamp, starting at -1.
 */
class AnimableStamp {
	// Frame stamp of the last scene pass that cleared the scene (GLRenderableTileHandler).
	static int lastFrameStamp = -1;
}
