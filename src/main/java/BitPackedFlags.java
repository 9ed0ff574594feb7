/**
 * Packs VertexAttribute ids into one long, one slot of VertexAttribute.bitWidth bits per id, with
 * bitIndex counting the slots used. extractNibble and getSubValue read the slots back. Static
 * helpers sit alongside: computeOffset picks and signs two coordinates by a hash,
 * readPlayerUpdates reads a variable-length mask per listed player, and initRenderer and
 * updateMusic drive the music state in GameState.musicState.
 */
public class BitPackedFlags {
	static int[] tempValues;
	static boolean enabled;
	static int[][] patternTable;
	static OutgoingPacket varLengthPacket;
	static OutgoingPacket fixedLengthPacket;
	static int initRendererCalls;
	static int getSubValueCalls;
	private long packedBits;
	private int bitIndex;
	static HashTable table;
	static int getBitCountCalls;
	static int computeOffsetCalls;
	static int readPlayerUpdatesCalls;
	static int appendBitsCalls;
	static int extractNibbleCalls;

	static {
		table = new HashTable(4);
		fixedLengthPacket = new OutgoingPacket(60, 15);
		varLengthPacket = new OutgoingPacket(42, -1);
		patternTable = new int[][] { { 6, 6 }, { 6, 6 }, { 6, 5, 5 },
				{ 5, 6, 5 }, { 5, 5, 6 }, { 6, 5, 5 }, { 5, 0, 4, 1 },
				{ 7, 7, 1, 2 }, { 7, 1, 2, 7 }, { 8, 9, 4, 0, 8, 9 },
				{ 0, 8, 9, 8, 9, 4 }, { 11, 0, 10, 11, 4, 2 }, { 6, 6 },
				{ 7, 7, 1, 2 }, { 7, 7, 1, 2 } };
		enabled = false;
		tempValues = new int[8];
	}

	final int getBitCount(int i) {
		getBitCountCalls++;

		// Any argument but 6 runs computeOffset once and drops its result; the slot count is
		// returned either way.
		if (i != 6) {
			computeOffset(122, -125, 70, 113, true);
		}

		return bitIndex;
	}

	static final int computeOffset(int x, int z, int hash, int y,
			boolean initFirst) {
		computeOffsetCalls++;
		// The low four bits choose the terms: u is y for h of 8 or more, else x; v is y below 4, x
		// at 12 or 14, else z. Bit 1 negates u and bit 2 negates v. Hash 70 gives h 6 and so x -
		// z, making getBitCount's call 122 - (-125) = 247.
		int h = hash & 0xF;
		int u = h >= 8 ? y : x;

		if (initFirst) {
			initRenderer((byte) 84);
		}

		int v;

		if (h < 4) {
			v = y;
		} else if (h == 12 || h == 14) {
			v = x;
		} else {
			v = z;
		}

		int vSign = h & 2;
		return ((vSign == 0 ? v : -v) + ((h & 1) != 0 ? -u : u));
	}

	static final void readPlayerUpdates(PacketBuffer packetbuffer, int guard) {
		for (int count = 0; count < AnimableObject.playerUpdateCount; count++) {
			int pIndex = PlayerUpdateList.indices[count];
			Player player = PlayerStore.players[pIndex];
			int value = packetbuffer.readUByte();

			// Bit 0x8 of the first byte says a second byte follows at bits 8-15. Bit 0x4000 can
			// only come from that second byte and says a third byte follows at bits 16-23, so
			// bytes 0x08 then 0x40 give 0x4008.
			if ((value & 0x8) != 0) {
				value += packetbuffer.readUByte() << 8;
			}

			if ((value & 0x4000) != 0) {
				value += packetbuffer.readUByte() << 16;
			}

			RenderableTileHandler.readPlayerUpdate(player, packetbuffer, 0,
					value, pIndex);
		}

		readPlayerUpdatesCalls++;
		// throws ArithmeticException when (guard - 1) / 49 is zero
		int divisorCheck = 21 % ((guard - 1) / 49);
	}

	private final void appendBits(VertexAttribute vertexAttribute, byte b) {
		appendBitsCalls++;

		if (b != 46) {
			getSubValue(9, 31);
		}

		// Each id is ORed into slot bitIndex before bitIndex advances; with a width of 4, ids 3
		// then 5 would give 0x53.
		packedBits |= vertexAttribute.id << VertexAttribute.bitWidth * bitIndex++;
	}

	static final boolean initRenderer(byte b) {
		if (b < 60) {
			fixedLengthPacket = null;
		}

		initRendererCalls++;

		try {
			if (GameState.musicState == 2) {
				if (GLPlane.pendingTrack == null) {
					// When a load is not ready, false is returned with the pending fields kept, so
					// the next call from updateMusic in state 2 resumes from there.
					GLPlane.pendingTrack = TrackNode.load(IndexCounts.trackArchive, SceneState.trackGroupId, TrackSelection.trackFileId);

					if (GLPlane.pendingTrack == null) {
						return false;
					}
				}

				if (TextureGenerator.pendingLoader == null) {
					TextureGenerator.pendingLoader = new ModelLoader2(SoundArchives.instrumentArchive, GraphicsToolkit.sampleArchive);
				}

				MidiSynthesizer trackPlayer;

				if (ModelLoader.pendingPlayer != null) {
					trackPlayer = ModelLoader.pendingPlayer;
				} else {
					trackPlayer = NodeCache.activePlayer;
				}

				if (!trackPlayer.loadPatches(GLPlane.pendingTrack, -1, 22050, TextureGenerator.pendingLoader, SoundArchiveNode.patchArchive)) {
					return false;
				}

				NodeCache.activePlayer = trackPlayer;
				NodeCache.activePlayer.clearPatchSamples(-17579);

				// ~x < -1 holds only for x > 0. A positive step enters state 3 and starts the
				// fade-in at one step; a step of 0 plays at the full level at once.
				if (~VolumeState.targetVolume < -1) {
					GameState.musicState = 3;
					// volume is capped at maxVolume
					NodeCache.activePlayer.setMasterVolume(~VolumeState.targetVolume < ~PixelSource.spareCounter ? PixelSource.spareCounter : VolumeState.targetVolume, -1);

					for (int index = 0; index < ChannelStateNode.channelValues.length; index++) {
						NodeCache.activePlayer.setChannelVolume(71, index, ChannelStateNode.channelValues[index]);
						ChannelStateNode.channelValues[index] = 255;
					}
				} else {
					GameState.musicState = 0;
					NodeCache.activePlayer.setMasterVolume(PixelSource.spareCounter, -1);

					for (int index = 0; index < ChannelStateNode.channelValues.length; index++) {
						NodeCache.activePlayer.setChannelVolume(105, index, ChannelStateNode.channelValues[index]);
						ChannelStateNode.channelValues[index] = 255;
					}
				}

				if (ModelLoader.pendingPlayer == null) {
					// ~startOffset >= -1 means startOffset <= 0, so the track plays from its
					// start; a positive offset starts it there.
					if (~PlaybackOffsets.startOffset >= -1L) {
						NodeCache.activePlayer.play(-11, LoopSettings.loop, GLPlane.pendingTrack);
					} else {
						NodeCache.activePlayer.playFrom(GLPlane.pendingTrack, LoopSettings.loop, true, PlaybackOffsets.startOffset, 81);
					}
				}

				if (MusicListenerHolder.listener != null) {
					MusicListenerHolder.listener.attach((byte) 34, NodeCache.activePlayer);
				}

				// With the archive cleared, state 1 of updateMusic finds no queued track until one
				// is set again.
				GLPlane.pendingTrack = null;
				TextureGenerator.pendingLoader = null;
				ModelLoader.pendingPlayer = null;
				IndexCounts.trackArchive = null;
				PlaybackOffsets.startOffset = 0L;
				return true;
			} else {
				return false;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			NodeCache.activePlayer.stop(-67);
			GLPlane.pendingTrack = null;
			IndexCounts.trackArchive = null;
			TextureGenerator.pendingLoader = null;
			GameState.musicState = 0;
			ModelLoader.pendingPlayer = null;
			return false;
		}
	}

	/**
	 * The music state's tick (the client's loop). State 1 fades the playing track out by
	 * targetVolume a tick, then stops it and goes on to 2 when a track is asked for (else 0); 2
	 * prepares and starts that track (initRenderer); 3 fades it in by targetVolume up to the
	 * music's level (PixelSource.spareCounter), then 0.
	 */
	static final void updateMusic() {
		MidiSynthesizer player = NodeCache.activePlayer;
		if (GameState.musicState == 1) {
			int volume = player.getMasterVolume(2);
			if (volume > 0 && VolumeState.targetVolume > 0 && player.isPlaying(16384)) {
				player.setMasterVolume(Math.max(0, volume - VolumeState.targetVolume), -1);
				return;
			}
			player.stop(-67);
			// Falling through to the state 2 check below lets a queued track start loading in the
			// same tick the fade-out ends.
			GameState.musicState = IndexCounts.trackArchive != null ? 2 : 0;
		}
		if (GameState.musicState == 2) {
			initRenderer((byte) 84);
		} else if (GameState.musicState == 3) {
			int volume = player.getMasterVolume(2) + VolumeState.targetVolume;
			// The fade-in ends at the full level, or at once if the player has stopped.
			if (volume >= PixelSource.spareCounter || !player.isPlaying(16384)) {
				volume = PixelSource.spareCounter;
				GameState.musicState = 0;
			}
			player.setMasterVolume(volume, -1);
		}
	}

	final VertexAttribute getSubValue(int index, int guard) {
		if (guard != -26556) {
			extractNibble(-59, 35);
		}

		getSubValueCalls++;
		// Guard -98 skips extractNibble's computeOffset call; the slot's value is mapped back
		// through VertexAttribute.forId.
		return VertexAttribute.forId(extractNibble(index, -98), 77);
	}

	public static void releaseStatics(byte b) {
		table = null;
		// throws ArithmeticException when (-75 - b) / 36 is zero
		int divisorCheck = -39 % ((-75 - b) / 36);
		patternTable = null;
		varLengthPacket = null;
		fixedLengthPacket = null;
		tempValues = null;
	}

	BitPackedFlags(VertexAttribute vertexAttribute) {
		// Slot 0 holds the given id, so the next free slot is 1.
		bitIndex = 1;
		packedBits = vertexAttribute.id;
	}

	private final int extractNibble(int index, int guard) {
		extractNibbleCalls++;

		if (guard > -47) {
			computeOffset(33, -109, 11, -92, true);
		}

		// Only the low four bits of the slot are returned, whatever bitWidth is.
		return 0xf & (int) (packedBits >> VertexAttribute.bitWidth * index);
	}

	BitPackedFlags(VertexAttribute[] vertexAttributes) {
		for (int i = 0; vertexAttributes.length > i; i++) {
			appendBits(vertexAttributes[i], (byte) 46);
		}
	}
}
