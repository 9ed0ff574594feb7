/**
 * Keeps the streams of one scene sound emitter (VisibilityOption.updateEntityDisplay) in step with
 * the listener: loads and starts the emitter's sound, looping, and sets its volume and pan from
 * the distance between the listener and the emitter's area, as SoundEffectQueue does for area
 * sounds; an object's plays its random sounds too. Off the listener's plane, out of range, or
 * with no sound, the streams stop.
 */
class Node_SoundUpdater {
	// Audible distance past an NPC's or a player's area in scene units (8 tiles); the tree names none.
	private static final int RANGE = 4096;

	/**
	 * Called once per update for one emitter. elapsed counts down the random-sound delay,
	 * listenerX and listenerZ give the listener's scene position, plane gives its level, and guard
	 * is never read.
	 */
	static final void update(int elapsed, Node_SoundEmitter emitter, int guard, int listenerZ, int plane, int listenerX) {
		// An NPC wins over a player if both are set; with neither, only a placed object can keep
		// the emitter playing.
		Actor entity = emitter.npc != null ? (Actor) emitter.npc : emitter.player;
		int range = RANGE;
		int[] sounds = null;
		ObjectDefinition object = emitter.definition;
		if (object != null) {
			// A placed object's: the sounds of its definition, or of the one it shows now. Opcode
			// 78's short is its looped sound (hasActions takes it, as 79's list, for a sound), and
			// the byte that 78 and 79 both carry its range in tiles.
			if (object.morphIds != null)
				object = object.getMorphedDefinition(GameState.varProvider, -1);
			// A morph that resolves to null gives id -1 and leaves sounds null, so the check below
			// stops the emitter.
			int soundId = object == null ? -1 : object.ambientSoundRadius;
			// A changed id drops the old streams and both caches, so the new sound is loaded
			// fresh.
			if (soundId != emitter.soundId) {
				stop(emitter);
				emitter.soundId = soundId;
				emitter.sound = null;
				emitter.cachedSound = null;
			}
			if (object != null) {
				// The range byte shifted by 9, at 512 scene units per tile: a byte of 4 gives
				// 2048.
				range = object.ambientSoundVolume << 9;
				sounds = object.ambientSounds;
			}
		}
		// The emitter stops when it has nothing to play, has no source at all, or sits on a
		// different plane from the listener.
		if (emitter.soundId == -1 && sounds == null || entity == null && object == null
				|| (entity != null ? entity.plane : emitter.level) != plane) {
			stop(emitter);
			return;
		}
		// Distance to the nearest edge of the area on each axis, and 0 inside it: an area from
		// 1000 to 2000 with the listener at 2300 gives 300.
		int dx = listenerX < emitter.minX ? emitter.minX - listenerX : listenerX > emitter.maxX ? listenerX - emitter.maxX : 0;
		int dz = listenerZ < emitter.minY ? emitter.minY - listenerZ : listenerZ > emitter.maxY ? listenerZ - emitter.maxY : 0;
		// The two axes are added, not combined as a straight line: dx 300 and dz 400 give 700, not
		// 500.
		int distance = dx + dz;
		// Past this point distance is below range, so range minus distance stays positive.
		if (distance >= range) {
			stop(emitter);
			return;
		}
		// Volume falls off linearly with distance, is scaled by the preference and the emitter
		// volume, then divided by 4. With preference 255, emitter volume 256 and distance 0 this
		// gives 16320; at half of range 4096 it gives 8160.
		int volume = PreferencesNode.preferences.areaEffectVolume.getValue(480102311) * ((range - distance) * Math.max(emitter.volume, 0))
				/ range >> 2;
		// The centre of the area, used only for the pan direction.
		int centreX = emitter.minX + emitter.maxX >> 1;
		int centreZ = emitter.minY + emitter.maxY >> 1;
		// 8192 is the middle of the 0 to 16384 pan scale built below, and is kept when the
		// listener stands on the centre.
		int pan = 8192;
		if (centreX != listenerX || centreZ != listenerZ) {
			// 2607.59 is 16384 / 2pi, turning radians into 16384ths of a turn. The camera yaw and
			// a quarter turn (4096) are subtracted, then the mask wraps the result into 0 to
			// 16383.
			int angle = -4096 + (-AudioPan.yawAngle - (int) (2607.5945876176133 * Math.atan2(centreX - listenerX, centreZ - listenerZ))) & 0x3fff;
			// Folds the back half onto the front, so only the side counts: 12288 becomes 4096.
			if (angle > 8192)
				angle = 16384 - angle;
			// Doubles 0 to 8192 onto the pan scale, so 4096 becomes 8192, the middle.
			pan = angle * 2;
		}
		if (sounds != null) {
			// A random sound that is still playing only has its volume and pan updated.
			if (emitter.secondaryStream != null && emitter.secondaryStream.isLinked(1001))
				emitter.secondaryStream.rampTo(256, volume, pan);
			else if ((emitter.delay -= elapsed) <= 0 && volume > 0) {
				// One of 79's sounds at random, the next a pause of contourX to contourY updates
				// after its end.
				FrameModelSource sound = FrameModelSource.load(SoundNode.archive, sounds[(int) (Math.random() * sounds.length)], 0);
				// A sound that fails to load leaves no stream and the delay still at or below 0,
				// so the next update tries again.
				emitter.secondaryStream = sound == null ? null
						: Node_AudioStream_Pcm.create(sound.bake().resample(Node_AudioStream_Music.resampler), 256, volume, pan);
				if (emitter.secondaryStream != null) {
					CacheState.soundMixer.addStream(emitter.secondaryStream);
					// The next delay is drawn from contourX up to but not including contourY: 100
					// and 300 give 100 to 299.
					emitter.delay = object.contourX + (int) (Math.random() * (object.contourY - object.contourX));
				}
			}
		}
		// A sound with no loop section ends: it starts again.
		if (emitter.stream != null && emitter.stream.isLinked(1001)) {
			// While the stream is linked only its volume and pan change; returning here skips the
			// reload below.
			emitter.stream.rampTo(256, volume, pan);
			return;
		}
		// When the emitter is silent or has no sound, the stream stays unstarted until the volume
		// rises.
		if (volume <= 0 || emitter.soundId == -1)
			return;
		// The sound is loaded and baked once per id; both caches were cleared above whenever the
		// id changed.
		if (emitter.cachedSound == null) {
			if (emitter.sound == null) {
				emitter.sound = FrameModelSource.load(SoundNode.archive, emitter.soundId, 0);
				// If the sound is not available yet, return and try again on a later update.
				if (emitter.sound == null)
					return;
			}
			emitter.cachedSound = emitter.sound.bake().resample(Node_AudioStream_Music.resampler);
		}
		emitter.stream = Node_AudioStream_Pcm.create(emitter.cachedSound, 256, volume, pan);
		if (emitter.stream != null) {
			// Loop count -1 keeps the stream looping until stop removes it from the mixer.
			emitter.stream.setLoopCount(-1);
			CacheState.soundMixer.addStream(emitter.stream);
		}
	}

	/**
	 * Takes both streams out of the mixer and nulls them. The sound id and cached sample are kept,
	 * so a restart needs no reload.
	 */
	static void stop(Node_SoundEmitter emitter) {
		if (emitter.stream != null) {
			CacheState.soundMixer.removeStream(emitter.stream);
			emitter.stream = null;
		}
		if (emitter.secondaryStream != null) {
			CacheState.soundMixer.removeStream(emitter.secondaryStream);
			emitter.secondaryStream = null;
		}
	}
}
