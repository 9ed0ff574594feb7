/**
 * Splits each tick's mouse events from the input device by button. Presses replace the previous
 * clicks, and moves are queued for sending only while gameState is 11; otherwise they are dropped.
 */
class MouseClickQueue {
	// Mouse clicks of this tick (MouseEvent), sent to the server and used for the tooltip.
	static NodeList clicks = new NodeList();

	/**
	 * Moves the device's records of the last tick (after its handleInput) on: the clicks replace
	 * those of the tick before, and in game (state 11, where they are sent) the moves join the
	 * unsent ones.
	 */
	static final void takeEvents(GameStateBase device) {
		// Emptied first, so clicks only ever holds the presses of the latest tick.
		clicks.clearList((byte) -77);
		for (MouseEvent event = device.getNode(0); event != null; event = device.getNode(0))
			if (event.getButton(0) >= 0)
				clicks.pushTail(event, 0);
			else if (ClientGlobals.gameState == 11)
				MouseMoveQueue.moves.pushTail(event, 0);
	}
}
