/**
 * One shared count, queuedSoundCount, which stays zero until other code changes it.
 */
final class SoundQueueCounter {
	static int queuedSoundCount;
}
