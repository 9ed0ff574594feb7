/**
 * Appends one sound to the fixed shared queue, indexed by SoundQueueCounter.queuedSoundCount.
 */
final class LocalSoundPlayer {

	/**
	 * Queues a sound effect heard at the listener (position 0): type 1, as the animation sound
	 * queue records effects. Dropped while 50 sounds are queued.
	 */
	static final void play(int volume, int loops, int delay, int rate, byte guard, int soundId) {
		if (SoundQueueCounter.queuedSoundCount < 50) {
			// Stores at the old count, then advances it, so slots fill from 0 up.
			Mobile_SoundQueue.queuedSounds[SoundQueueCounter.queuedSoundCount++] = new QueuedSound((byte) 1, soundId, loops, delay, volume, 0, rate, null);
		}
	}
}
