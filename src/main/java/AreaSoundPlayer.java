/**
 * Appends a QueuedSound to the shared Mobile_SoundQueue array at the slot SoundQueueCounter gives,
 * so the array and the counter must stay in step. A full queue drops the sound without notice.
 */
final class AreaSoundPlayer {

	/**
	 * Queues a secondary sound (type 2) heard at the listener (position 0). Dropped while 50
	 * sounds are queued.
	 */
	static final void play(int soundId, boolean local, int loops, int volume, int delay, int rate, boolean flag) {
		if (SoundQueueCounter.queuedSoundCount < 50) {
			Mobile_SoundQueue.queuedSounds[SoundQueueCounter.queuedSoundCount++] = new QueuedSound((byte) 2, soundId, loops, delay, volume, 0, rate, null);
		}
	}
}
