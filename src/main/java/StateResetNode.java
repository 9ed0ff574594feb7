/**
 * Clears the connection's packet state when certain game states are entered, without closing the
 * connection.
 */
class StateResetNode {
	/**
	 * Entering game state 6, 9 (not from 10), 14 or 15 (ItemModelBuilder.setGameState): the
	 * session's packet state starts afresh, with no queued packet, packet history or packet being
	 * read, and the timeout counter at 0 (as GLXVertexBuffer.resetGameState does on entering the
	 * game).
	 */
	static final void reset(byte guard) {
		// That these states reset the packet state is a reading of the neighbours, not proven.
		ServerConnection connection = SessionHandler.connection;
		if (connection == null)
			return;
		connection.clearPending(0);
		// Rewinding the buffer and zeroing packetSize discard any packet that was only partly
		// read.
		connection.packetBuffer.position = 0;
		connection.packetSize = 0;
		connection.currentPacket = null;
		connection.lastPacket = null;
		connection.secondLastPacket = null;
		connection.thirdLastPacket = null;
		connection.timeoutCounter = 0;
	}
}
