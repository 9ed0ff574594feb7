/**
 * Static int scene mode, zero until assigned.
 */
final class SceneModeHolder {
	static int sceneMode;
}
