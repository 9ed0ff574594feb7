/**
 * Holds a fixed array of 50 queued sounds, shared as a static.
 */
final class Mobile_SoundQueue {
	static QueuedSound[] queuedSounds = new QueuedSound[50];
}
