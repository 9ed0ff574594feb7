/**
 * Two shared int counters, both zero until code assigns them.
 */
final class ResetNode {
	static int lastResetIndex;
	// The camera's roll, the scene pass's third angle; its placement puts it at 0
	// (TexturedGLSprite.updateAudioListener).
	static int setCount;
}
