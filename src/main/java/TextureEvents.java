/**
 * Shared receiver object for one type of sound event.
 */
class TextureEvents {
	// Receiver of the sound events of type 1006 (Node.queueSoundEvent).
	static Object eventTarget;
}
