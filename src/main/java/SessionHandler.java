final class SessionHandler {
	static ServerConnection connection;
}
