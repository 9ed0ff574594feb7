/**
 * Keeps the stream of one scene sound emitter (VisibilityOption.updateEntityDisplay) in step with
 * the listener: loads and starts the emitter's sound, looping, and sets its volume and pan from
 * the distance between the listener and the emitter's area, as SoundEffectQueue does for area
 * sounds. Off the listener's plane, or with no sound, the stream stops.
 */
class Node_SoundUpdater {
	// Audible distance past the emitter's area in scene units (8 tiles); the tree names none.
	private static final int RANGE = 4096;

	static final void update(int elapsed, Node_SoundEmitter emitter, int guard, int listenerZ, int plane, int listenerX) {
		Actor entity = emitter.npc != null ? (Actor) emitter.npc : emitter.player;
		if (emitter.soundId == -1 || entity == null || entity.plane != plane) {
			stop(emitter);
			return;
		}
		int dx = listenerX < emitter.minX ? emitter.minX - listenerX : listenerX > emitter.maxX ? listenerX - emitter.maxX : 0;
		int dz = listenerZ < emitter.minY ? emitter.minY - listenerZ : listenerZ > emitter.maxY ? listenerZ - emitter.maxY : 0;
		int distance = dx + dz;
		if (distance >= RANGE) {
			stop(emitter);
			return;
		}
		int volume = PreferencesNode.preferences.areaEffectVolume.getValue(480102311) * ((RANGE - distance) * Math.max(emitter.volume, 0))
				/ RANGE >> 2;
		int centreX = emitter.minX + emitter.maxX >> 1;
		int centreZ = emitter.minY + emitter.maxY >> 1;
		int pan = 8192;
		if (centreX != listenerX || centreZ != listenerZ) {
			int angle = -4096 + (-AudioPan.yawAngle - (int) (2607.5945876176133 * Math.atan2(centreX - listenerX, centreZ - listenerZ))) & 0x3fff;
			if (angle > 8192)
				angle = 16384 - angle;
			pan = 4096 + angle / 2;
		}
		if (emitter.stream != null) {
			emitter.stream.rampTo(256, volume, pan);
			return;
		}
		if (volume <= 0)
			return;
		if (emitter.cachedSound == null) {
			if (emitter.sound == null) {
				emitter.sound = FrameModelSource.load(SoundNode.archive, emitter.soundId, 0);
				if (emitter.sound == null)
					return;
			}
			emitter.cachedSound = emitter.sound.bake().resample(Node_AudioStream_Music.resampler);
		}
		emitter.stream = Node_AudioStream_Pcm.create(emitter.cachedSound, 256, volume, pan);
		if (emitter.stream != null) {
			emitter.stream.setLoopCount(-1);
			CacheState.soundMixer.addStream(emitter.stream);
		}
	}

	private static void stop(Node_SoundEmitter emitter) {
		if (emitter.stream != null) {
			CacheState.soundMixer.removeStream(emitter.stream);
			emitter.stream = null;
		}
	}
}
