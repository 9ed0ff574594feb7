final class ServerConfig {
	static SceneSettings activeGame;
	static int counter;
	static int mapMode;
}
