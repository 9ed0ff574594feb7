/**
 * Holds one shared counter, zero until something changes it.
 */
class Dahlia {
	// Number of selected targets, reset by PacketRegistry.resetSceneState.
	static int selectionCount;
}
