/**
 * Builds the fixed two-entry array once, when the class loads.
 */
class ConnectionHolder {
	// The game and the lobby connection, in that order; each gets keep-alives (BufferObject).
	static ServerConnection[] connections = { new ServerConnection(), new ServerConnection() };
}
