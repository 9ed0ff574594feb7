/**
 * Holds one shared int, zero until assigned.
 */
class DisplayNode {
	// Display mode the canvas is reset to (ActorController.resetDisplay).
	static int displayMode;
}
