/**
 * A holder for one static int of scene state, with no methods.
 */
class Bramble {
	// Scene state set by PacketRegistry.resetSceneState.
	static int sceneState;
}
