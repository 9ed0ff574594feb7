/**
 * Holds static caches and packets used in sound handling, and queues the sound attached to an
 * animation frame. queueAmbientSound unpacks a frame entry, may pick a random variant, derives
 * rate and volume, and then either plays the sound for the local player or appends a QueuedSound
 * with an encoded position to the shared queue.
 */
public class SoundEffectLoader {
	static ResourceCache resourceCache = new ResourceCache(64);
	
	static CachedNode_Text cachedNode;
	static int ambientSoundCount = 0;
	static ResourceCache cache = new ResourceCache(8);
	//Debug counter.
	static int ambientQueueCount = 0;
	//Incoming packet
	static IncomingPacket incomingPacket = new IncomingPacket(90, 3);
	//Outgoing packet.
	static OutgoingPacket outgoingPacket = new OutgoingPacket(78, 8);
	

	/**
	 * Nulls the cache and the outgoing packet; code 95 also nulls the cached node and the incoming
	 * packet.
	 */
	public static void releaseSoundResources(byte code) {
		cache = null;
		outgoingPacket = null;
		if (code == 95) {
			cachedNode = null;
			incomingPacket = null;
		}
	}
	

	static final void queueAmbientSound(int srcCount, AnimationDefinition anim, Animable animable, int soundCount) {
		ambientQueueCount++;
		// The frame index must fall inside groupFrames with a non-null entry, and the queue count
		// must be below soundCount.
		if (SoundQueueCounter.queuedSoundCount < soundCount && anim != null && anim.groupFrames != null && ~srcCount > ~anim.groupFrames.length && anim.groupFrames[srcCount] != null) {
			// Packed as id << 8 | loops << 5 | range
			int packed = anim.groupFrames[srcCount][0];
			// For example, 0x1234A5 gives id 0x1234, loops 5 and low bits 5.
			int soundId = packed >> 8;
			int loops = packed >> 5 & 0x7;
			if (anim.groupFrames[srcCount].length > 1) {
				int variant = (int) (Math.random() * anim.groupFrames[srcCount].length);
				// Index 0 keeps the id from the packed entry; any other index uses that raw entry
				// as the id.
				if (variant > 0) {
					soundId = anim.groupFrames[srcCount][variant];
				}
			}
			int priority = 0x1f & packed;
			int rate = 256;
			if (anim.scaleXValues != null && anim.scaleYValues != null) {
				// Rate is random between the frame's scaleX and scaleY values, and 256 when either
				// array is absent.
				rate = (int) ((anim.scaleYValues[srcCount] + -anim.scaleXValues[srcCount]) * Math.random()) - - anim.scaleXValues[srcCount];
			}
			int volume = anim.alphaValues == null ? 255 : anim.alphaValues[srcCount];
			// Zero low bits play only for the local player, directly or through the area player
			// depending on disableLoop.
			if (~priority == -1) {
				if (Texture.localPlayer == animable) {
					if (!anim.disableLoop) {
						LocalSoundPlayer.play(volume, loops, 0, rate, (byte) -55, soundId);
					} else {
						AreaSoundPlayer.play(soundId, true, loops, volume, 0, rate, false);
					}
				}
			} else if (~PreferencesNode.preferences.areaSoundVolume.getValue(soundCount + 480102261) != -1) {
				// X and z minus 256, shifted right by 9: x 1280 gives 2. Position packs plane,
				// tileX, tileY and the low bits into one byte each, and is 0 for the local player.
				int tileX = -256 + animable.x >> 9;
				int tileY = animable.z - 256 >> 9;
				int position = Texture.localPlayer == animable ? 0 : priority - - (animable.plane << 24) - - (tileX << 16) - - (tileY << 8);
				Mobile_SoundQueue.queuedSounds[SoundQueueCounter.queuedSoundCount++] = new QueuedSound(anim.disableLoop ? (byte) 2 : (byte) 1, soundId, loops, 0, volume, position, rate, animable);
			}
		}
	}

}
