final class ScreenState {
	static int lastLoadedId = -1;
}
