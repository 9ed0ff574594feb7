/**
 * Copies ConnectionHolder.connections[0] once at class load; later changes to that slot are not
 * seen here.
 */
final class SessionHandler {
	static ServerConnection connection = ConnectionHolder.connections[0];
}
