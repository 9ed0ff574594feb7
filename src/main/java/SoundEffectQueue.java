/**
 * Runs queued sound effects and music on each call of updateSoundQueue. It walks
 * Mobile_SoundQueue.queuedSounds up to SoundQueueCounter.queuedSoundCount, counts down each
 * waiting effect's delay and loads its synth or streamed sample. Once the delay goes negative it
 * starts a PCM stream on CacheState.soundMixer, with a volume and a value named pitch that
 * positional effects scale by distance and direction. Finished, expired or out-of-range entries
 * are removed by shifting the array left. readMusicPacket records a requested track and a change
 * flag, and the music part of the same update acts on them.
 */
public class SoundEffectQueue {
	static int defaultValue;
	static int unusedCount;
	static int unusedValue;
	static int unusedZero = 0;

	/**
	 * The server's music packet: the track id (2 bytes, 65535 for none) becomes the one asked for,
	 * started by the next update once the music is idle. The code names no descriptor or layout for
	 * it: LinkedNodeProcessor.incomingPacket (50, 2) is the stand-in's choice (PacketParser).
	 */
	static final void readMusicPacket(PacketBuffer buffer) {
		int id = buffer.readUnsignedShort();
		// -1 is the no-track value; the update loop tests for it (~trackId != 0) before it plays
		// or reports a track.
		MusicRequest.trackId = id == 65535 ? -1 : id;
		Node_State_Music.trackChanged = true;
	}

	/**
	 * clearAll only sets unusedValue and is passed as the transition flag when the track changes.
	 */
	static final void updateSoundQueue(boolean clearAll) {
		unusedCount++;
		if (clearAll) {
			unusedValue = -119;
		}
		// ~count < ~i is i < count; the bound is read again on each pass because removal shrinks
		// it.
		for (int i = 0; ~SoundQueueCounter.queuedSoundCount < ~i; i++) {
			QueuedSound effect = Mobile_SoundQueue.queuedSounds[i];
			boolean remove = false;
			if (effect.playingStream != null) {
				// A started effect stays queued until its stream is no longer linked, then it is
				// removed.
				if (!effect.playingStream.isLinked(1001)) {
					remove = true;
				}
			} else {
				effect.delay--;
				// ~delay > ~limit means delay < limit: a waiting effect is dropped once its delay
				// falls below -10, or -1500 if streamed, so an effect at delay 0 that never starts
				// is dropped on the 11th call.
				if (~effect.delay > ~(effect.isStreamed((byte) -126) ? -1500 : -10)) {
					remove = true;
				} else {
					if (effect.type == 1 && effect.synthSound == null) {
						// A synth not loaded yet leaves the effect for a later call, with its
						// delay already counted down; once loaded, the synth's own delay is added.
						effect.synthSound = FrameModelSource.load(SoundNode.archive, effect.soundId, 0);
						if (effect.synthSound == null) {
							continue;
						}
						effect.delay += effect.synthSound.getDelay();
					} else if (effect.isStreamed((byte) -106) && (effect.streamedSound == null || effect.pcmSample == null)) {
						if (effect.streamedSound == null) {
							effect.streamedSound = Node_StreamedSound.load(WorldUtils.streamedSoundArchive, effect.soundId);
						}
						if (effect.streamedSound == null) {
							continue;
						}
						if (effect.pcmSample == null) {
							// The streamed sound is baked once at 22050 and kept, so later calls
							// reuse it.
							effect.pcmSample = effect.streamedSound.bake(new int[]{22050});
							if (effect.pcmSample == null) {
								continue;
							}
						}
					}
					// ~delay > -1 means delay < 0, so playback starts on the first call after the
					// delay runs out.
					if (~effect.delay > -1) {
						int pitch = 8192;
						int volume;
						// ~position == -1 means position 0, a non-positional effect: its volume
						// times the type-3 or normal effect setting, shifted right by 2.
						if (~effect.position == -1) {
							volume = effect.volume * (effect.type == 3 ? PreferencesNode.preferences.secondaryEffectVolume.getValue(480102311) : PreferencesNode.preferences.effectVolume.getValue(480102311)) >> 2;
						} else {
							// Positional sound: the distance to the local player scales the volume
							int coordIndex = (0x3fdb2f4 & effect.position) >> 24;
							if (~coordIndex == ~Texture.localPlayer.plane) {
								// range is the low byte of position times 512; a low byte of 4
								// gives 2048.
								int range = 0x1fe00 & effect.position << 9;
								int playerOffsetY = Texture.localPlayer.getSize((byte) 70) << 8;
								int soundTileX = (0xff7162 & effect.position) >> 16;
								int distanceX = 256 + (soundTileX << 9) + -Texture.localPlayer.x + playerOffsetY;
								int soundTileY = (effect.position & 0xff2e) >> 8;
								int distanceY = 256 + ((soundTileY << 9) - (Texture.localPlayer.z - playerOffsetY));
								// This is |dx| + |dy| - 512, where 512 is one tile step, since
								// tile numbers are shifted left by 9.
								int maxRange = Math.abs(distanceX) - (-Math.abs(distanceY) + 512);
								// Out of range: a delay of -99999 makes the next call drop the
								// effect through the delay limit.
								if (~maxRange < ~range) {
									effect.delay = -99999;
									continue;
								}
								if (~maxRange > -1) {
									maxRange = 0;
								}
								// Volume falls linearly from full at maxRange 0 to none at range:
								// range 2048, maxRange 1024, effect volume 255 and setting 4 give
								// 4 * (1024 * 255) / 2048 = 510, then >> 2 = 127.
								volume = PreferencesNode.preferences.areaEffectVolume.getValue(480102311) * ((-maxRange + range) * effect.volume) / range >> 2;
								if (effect.source != null && effect.source instanceof Mobile) {
									Mobile animMobile = (Mobile) effect.source;
									short animX = animMobile.minTileX;
									short animY = animMobile.minTileY;
								}
								if (distanceX != 0 || -1 != ~distanceY) {
									// The direction to the sound, turned by AudioPan.yawAngle, is
									// masked to 0..16383 and mirrored above 8192, so both sides
									// fold into 0..8192.
									int angle = -4096 + (-AudioPan.yawAngle + -(int) (2607.5945876176133 * Math.atan2(distanceX, distanceY))) & 0x3fff;
									if (angle > 8192) {
										angle = -angle + 16384;
									}
									int pitchScale;
									if (maxRange <= 0) {
										pitchScale = 8192;
									} else if (maxRange >= 4096) {
										pitchScale = 16384;
									} else {
										pitchScale = (8192 - maxRange) / 4096 + 8192;
									}
									// pitch spans pitchScale around the middle: with pitchScale
									// 8192, angle 0 gives 4096 and angle 8192 gives 12288, and
									// 16384 spans the full 0..16384. A sound on the listener's own
									// spot keeps 8192.
									pitch = (-pitchScale + 16384 >> 1) + (pitchScale * angle) / 8192;
								}
							} else {
								// Another plane gives volume 0, so nothing starts and the effect
								// waits until the delay limit drops it.
								volume = 0;
							}
						}
						if (~volume < -1) {
							AudioSample clip = null;
							// Type 1 plays its synth baked and resampled, a streamed effect plays
							// its baked sample, and any other type gets a null clip.
							if (effect.type != 1) {
								if (effect.isStreamed((byte) -120)) {
									clip = effect.pcmSample;
								}
							} else {
								clip = effect.synthSound.bake().resample(Node_AudioStream_Music.resampler);
							}
							// Setting playingStream sends the effect down the wait-for-unlink
							// branch on later calls; loops - 1 is passed as the loop count.
							Node_AudioStream_Pcm node = effect.playingStream = (Node_AudioStream_Pcm.create(clip, effect.rate, volume, pitch));
							node.setLoopCount(effect.loops - 1);
							CacheState.soundMixer.addStream(node);
						}
					}
				}
			}
			// Shifts the rest down over the removed slot and steps i back so the entry moved into
			// it is not skipped.
			if (remove) {
				SoundQueueCounter.queuedSoundCount--;
				for (int k = i; ~SoundQueueCounter.queuedSoundCount < ~k; k++) {
					Mobile_SoundQueue.queuedSounds[k] = Mobile_SoundQueue.queuedSounds[1 + k];
				}
				i--;
			}
		}
		// A changed track starts only while PointLightMesh.canRender(3374) is false: fresh through
		// playTrack if no stream is held, else as a transition from ReadyFlag.musicStream. The
		// flag and stream are cleared even when the volume is 0 or no track was asked for.
		if (Node_State_Music.trackChanged && !PointLightMesh.canRender(3374)) {
			if (~PreferencesNode.preferences.musicVolume.getValue(480102311) != -1 && ~MusicRequest.trackId != 0) {
				if (ReadyFlag.musicStream == null) {
					BodyPartDefinition.playTrack(MusicNode.archive, 0, 111, PreferencesNode.preferences.musicVolume.getValue(480102311), false, MusicRequest.trackId);
				} else {
					FadeTransitionThread.startNodeTransition(MusicNode.archive, MusicRequest.trackId, PreferencesNode.preferences.musicVolume.getValue(480102311), clearAll, 0, ReadyFlag.musicStream, false);
				}
			}
			ReadyFlag.musicStream = null;
			Node_State_Music.trackChanged = false;
		} else if (PreferencesNode.preferences.musicVolume.getValue(480102311) != 0 && MusicRequest.trackId != -1 && !PointLightMesh.canRender(3374)) {
			PacketCounters.trackPacketCount++;
			OutgoingPacketNode packet = IndexCounts.createPacket(CachedNode_PacketTypes.trackPacket, 103, SessionHandler.connection.isaacCipher);
			packet.packetBuffer.writeInt(MusicRequest.trackId);
			SessionHandler.connection.queuePacket(packet, 120);
			MusicRequest.trackId = -1;
		}
	}
}
