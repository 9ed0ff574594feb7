/**
 * Reads SessionHandler.connection on every call and returns it unchanged, keeping no copy of its
 * own.
 */
final class ConnectionController {

	/** The connection the session talks through now: the lobby's before login, the game's after. */
	static final ServerConnection getConnection(byte guard) {
		return SessionHandler.connection;
	}
}
