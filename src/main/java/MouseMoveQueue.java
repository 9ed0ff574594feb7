/**
 * A static holder for one NodeList, created when the class loads.
 */
class MouseMoveQueue {
	// Mouse moves (MouseEvent) not yet sent, unlinked as they are written into a move packet.
	static NodeList moves = new NodeList();
}
