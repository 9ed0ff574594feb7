/**
 * Holds the world entry of the current connection.
 */
class WorldSettings {
	// The world the client is connected to; its host is looked up to measure the connection.
	static WorldEntry currentServer;
}
