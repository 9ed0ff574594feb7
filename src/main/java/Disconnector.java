/**
 * Tears down SessionHandler's current connection in order: the stream is closed if present and
 * cleared, pending packets are dropped, and only then is the game state changed.
 */
class Disconnector {
	/**
	 * The server connection was lost: closes and drops its stream and queued packets, then goes
	 * back to the login screen (game state 3).
	 */
	static final void handleDisconnect(byte unused) {
		ServerConnection connection = SessionHandler.connection;
		if (connection.stream != null)
			connection.stream.close(0);
		connection.stream = null;
		connection.clearPending(0);
		ItemModelBuilder.setGameState(1, 3);
	}
}
