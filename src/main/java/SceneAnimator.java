/**
 * Shared TileQuad array that SceneCleanup.reset sets back to null.
 */
final class SceneAnimator {
	static TileQuad[] quads;
}
