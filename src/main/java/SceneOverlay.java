/**
 * Static int viewport height, zero until assigned.
 */
final class SceneOverlay {
	static int viewportHeight;
}
