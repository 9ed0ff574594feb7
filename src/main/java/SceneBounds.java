final class SceneBounds {
	static int sceneLength;
}
