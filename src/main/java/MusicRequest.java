/**
 * Holds one static pending track id, starting with no request pending.
 */
class MusicRequest {
	// Track asked for and not yet started or reported; -1 for none (SoundEffectQueue).
	static int trackId = -1;
}
