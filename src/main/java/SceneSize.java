final class SceneSize {
	static int sizeX = 104;
}
