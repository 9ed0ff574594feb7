/*
 * Runs the client's sound path end to end from hand-built cache data: tiny in-memory archives hold
 * an effect, a patch and a MIDI file, and are installed into the static archive fields the sound
 * code reads. Each test then drives the queue, the music state machine or a stream session tick by
 * tick and checks queue counts, states, volumes and the samples the mixer writes. SoundMixer
 * subclasses stand where a device would be: available sets how many samples one process call
 * mixes, and write captures them. The archives, mixers, players, counters and music state are all
 * shared statics, so each test sets the ones it needs and clearSoundStatics resets them after
 * every test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The sound side: synthesized effects through the queue into the mixer, MIDI music. */
class AudioTest {

	/** A mixer whose device takes 4096 samples at each call and keeps their peak level. */
	static final class PeakMixer extends SoundMixer {
		/**
		 * Largest absolute sample across every write since creation; it is only lowered when a
		 * test sets it back to zero.
		 */
		int peak;

		/**
		 * A fixed 4096 means one process call always mixes one 4096-sample block, whatever has
		 * already been played.
		 */
		int available() {
			return 4096;
		}

		/**
		 * Only the first count entries are read, and the absolute value is taken so that negative
		 * half-waves count as well.
		 */
		void write(int[] buffer, int count) {
			for (int i = 0; i < count; i++)
				peak = Math.max(peak, Math.abs(buffer[i]));
		}
	}

	/** An archive with one group (of the given id) holding one file, as the cache serves it. */
	static ArchiveCache2 archive(int group, byte[] file) {
		// The reference table names exactly one group, with one file (id 0), and is wrapped in a
		// container like any other cache record.
		byte[] table = container(bytes(out -> {
			out.writeByte(5); // format 5
			out.writeByte(0); // no names, no digests
			out.writeShort(1); // one group
			out.writeShort(group); // its id (delta from 0)
			out.writeInt(0); // version
			out.writeInt(0); // crc
			out.writeShort(1); // one file
			out.writeShort(0); // file id 0
		}));
		// The checksum handed to Archive is the one ChecksumHelper computes over these same
		// container bytes.
		Archive index = new Archive(table, ChecksumHelper.computeChecksum(table.length, -63, table), null);
		byte[] groupData = container(file);
		// Every key resolves to 100 and index writes are ignored, so only readBytes decides
		// whether data is found.
		return new ArchiveCache2(new EntityPool() {
			int lookupIndex(int key, int slot) {
				return 100;
			}

			byte[] readBytes(int index, byte check) {
				// Any other group index gives null, which is how a test makes a sound, track or
				// patch absent, as archive(5, ...) does for sound 0.
				return index == group ? groupData : null;
			}

			Archive getArchive(int i) {
				return index;
			}

			void updateEntry(int index, int value) {
			}
		}, false, 0);
	}

	/**
	 * Unlike a plain Consumer, this lets a lambda throw the IOException that DataOutputStream
	 * methods declare.
	 */
	interface Writer {
		void write(DataOutputStream out) throws IOException;
	}

	/**
	 * DataOutputStream writes big-endian. A ByteArrayOutputStream never fails on write, so the
	 * checked exception is only rethrown as an AssertionError and callers need no throws clause.
	 */
	static byte[] bytes(Writer writer) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			writer.write(new DataOutputStream(bytes));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return bytes.toByteArray();
	}

	/** An uncompressed container: type 0, length, data. */
	static byte[] container(byte[] data) {
		return bytes(out -> {
			out.writeByte(0);
			out.writeInt(data.length);
			out.write(data);
		});
	}

	/** A point-less envelope header as SoundEnvelope.readHeader reads it: constant at 65535. */
	static void envelope(DataOutputStream out, int shape, int start) throws IOException {
		out.writeByte(shape);
		out.writeInt(0); // end
		out.writeInt(start); // start
		out.writeByte(2);
		out.writeShort(0);
		out.writeShort(65535);
		out.writeShort(65535);
		out.writeShort(65535);
	}

	/** A sound effect: one square-wave instrument of 1000 Hz for 100 ms, then no loop. */
	static byte[] effect() {
		// The reader takes fields one after another, so the order matters: two 18-byte envelopes
		// and the flags and slots below make 63 bytes in all.
		return bytes(out -> {
			envelope(out, 1, 1000); // frequency: square wave
			envelope(out, 0, 0); // amplitude
			out.write(new byte[] { 0, 0, 0 }); // no vibrato, tremolo, pulse
			out.write(new byte[] { 100, 64, 0, 0 }); // harmonic: volume 100%, 0 cents, no delay; end
			out.write(new byte[] { 0, 0 }); // no echo
			out.writeShort(100); // duration ms
			out.writeShort(0); // offset ms
			out.writeByte(0); // no filter
			out.write(new byte[9]); // the other nine instrument slots are empty
			out.writeInt(0); // loop start and end
		});
	}

	/**
	 * These are all static fields, so anything left over would reach the next test. For example, a
	 * leftover queuedSoundCount would move the new entry away from queuedSounds[0], where the
	 * asserts look.
	 */
	@AfterEach
	void clearSoundStatics() {
		SoundNode.archive = SoundArchives.instrumentArchive = SoundArchiveNode.patchArchive = null;
		CacheState.soundMixer = CacheState.audioMixer = MusicListenerHolder.listener = null;
		WorldUtils.streamedSoundArchive = null;
		NodeCache.activePlayer = null;
		SoundQueueCounter.queuedSoundCount = 0;
		GameState.musicState = 0;
		Texture.localPlayer = null;
		PixelSource.spareCounter = 0;
	}

	@Test
	void synthesizedEffectPlaysThroughQueueIntoMixerAndLeavesQueueWhenDone() {
		// Group 0 of the sound archive is sound id 0, the id that play queues.
		SoundNode.archive = archive(0, effect());
		PreferencesNode.preferences = new Node_Settings();
		PeakMixer mixer = new PeakMixer();
		CacheState.soundMixer = mixer;
		// Starting at zero puts the queued effect at index 0, which the next assertion reads.
		SoundQueueCounter.queuedSoundCount = 0;
		// As an animation frame queues its sound (ResourceNodeHeap): volume 255, one play, rate 256.
		LocalSoundPlayer.play(255, 1, 0, 256, (byte) -15, 0);

		// The first pass decodes the effect and starts its stream; the mixer has not pulled any
		// samples yet.
		SoundEffectQueue.updateSoundQueue(false);
		assertNotNull(Mobile_SoundQueue.queuedSounds[0].playingStream, "effect started");
		// Pulls one 4096-sample block through the queued stream into PeakMixer.write.
		mixer.process();
		// 127 * (255 * 127 >> 2) >> 6: a full-scale square wave at the effect volume.
		assertTrue(mixer.peak > 10000, "mixed samples peak at " + mixer.peak);

		// 4096 samples outlast the 2205 of the effect: its stream has ended and the entry goes.
		SoundEffectQueue.updateSoundQueue(false);
		// The second pass finds the stream finished and removes the entry, bringing the count back
		// to zero.
		assertEquals(0, SoundQueueCounter.queuedSoundCount);
	}

	@Test
	void queueRetriesAnEffectNotLoadedYetThenDropsIt() {
		// readBytes gives null for every group but 5, so sound 0 can never load.
		SoundNode.archive = archive(5, effect()); // sound 0 is not there
		PreferencesNode.preferences = new Node_Settings();
		SoundQueueCounter.queuedSoundCount = 0;
		LocalSoundPlayer.play(255, 1, 0, 256, (byte) -15, 0);
		// Ten passes leave the entry queued and the eleventh removes it; the exact count is the
		// retry limit under test.
		for (int pass = 0; pass < 10; pass++)
			SoundEffectQueue.updateSoundQueue(false);
		assertEquals(1, SoundQueueCounter.queuedSoundCount, "still waiting");
		SoundEffectQueue.updateSoundQueue(false);
		assertEquals(0, SoundQueueCounter.queuedSoundCount, "dropped once its delay is below -10");
	}

	/** Program 0: every key plays synthesized sound 1 at its own rate when the key is 60. */
	static byte[] patch() {
		// Every field is read in order, so a changed width shifts all later fields.
		return bytes(out -> {
			out.writeByte(128); // patch volume
			out.writeByte(0); // no envelopes
			out.write(new byte[] { 0, 127 }); // keys 0..127
			out.write(new byte[] { 0, 0, 1 << 2 }); // sample: synthesized sound 1
			// 60 << 8 = 15360, key 60 in the high byte, so key 60 plays the sample at its own
			// rate.
			out.writeShort(60 << 8);
			out.write(new byte[] { (byte) 128, 64, 0, 0 }); // key volume, pan, group, envelope
			out.writeByte(255);
		});
	}

	/** A MIDI file: program 0, then key 60 held for a quarter note. */
	static byte[] midi() {
		// Standard MIDI events: delta 0, program change to 0 on channel 0, delta 0, note on key 60
		// velocity 127, delta 0x60 = 96 ticks, note off, delta 0, end-of-track meta event.
		byte[] track = { 0, (byte) 0xc0, 0, 0, (byte) 0x90, 60, 127, 0x60, (byte) 0x80, 60, 64, 0, (byte) 0xff, 0x2f, 0 };
		return bytes(out -> {
			out.writeBytes("MThd");
			// Header length 6, format 0, one track, 96 ticks per quarter note, so the 96-tick
			// delta above is one quarter note.
			out.writeInt(6);
			out.writeShort(0);
			out.writeShort(1);
			out.writeShort(96);
			out.writeBytes("MTrk");
			out.writeInt(track.length);
			out.write(track);
		});
	}

	@Test
	void musicWaitsWhileItsTrackOrPatchIsMissing() {
		// Group 1 is synthesized sound 1, the sample the patch points at.
		SoundArchives.instrumentArchive = archive(1, effect());
		// The patch is filed as group 3, so a lookup of program 0 finds nothing.
		SoundArchiveNode.patchArchive = archive(3, patch()); // no program 0
		NodeCache.activePlayer = new MidiSynthesizer();
		// Only group 2 exists here, so track 0 cannot be read.
		BodyPartDefinition.playTrack(archive(2, midi()), 0, 111, 255, false, 0); // no track 0
		// While data is missing, initRenderer returns false and the state stays at 2 rather than
		// going back to idle.
		assertFalse(BitPackedFlags.initRenderer((byte) 84));
		assertEquals(2, GameState.musicState, "track still pending");
		// The track now exists, but the patch for program 0 is still missing, so nothing changes.
		BodyPartDefinition.playTrack(archive(0, midi()), 0, 111, 255, false, 0);
		assertFalse(BitPackedFlags.initRenderer((byte) 84));
		assertEquals(2, GameState.musicState, "patches still pending");
	}

	@Test
	void animationFrameQueuesItsSoundAtTheEntityAndThePlayersEverywhere() {
		PreferencesNode.preferences = new Node_Settings();
		AnimationDefinition walk = new AnimationDefinition();
		// Two frames; only frame 1 carries a sound entry.
		walk.keyFrames = new int[] { 1, 1 };
		// Frame 1: sound 3, one play, heard 10 tiles away.
		walk.groupFrames = new int[][] { null, { 3 << 8 | 1 << 5 | 10 } };
		Player other = new Player();
		// 5 * 512 + 256 = 2816 lies in tile 5 (2816 >> 9 = 5); the same holds for z and tile 7.
		other.x = 5 * 512 + 256;
		other.z = 7 * 512 + 256;
		Texture.localPlayer = new Player();
		// Frames are advanced by hand below with advance, one step at a time.
		AnimableAnimator animator = new AnimableAnimator(other, false);
		animator.definition = walk;
		animator.advance(true, 1);
		assertEquals(0, SoundQueueCounter.queuedSoundCount, "frame 0 has no sound");
		animator.advance(true, 1);
		assertEquals(1, SoundQueueCounter.queuedSoundCount);
		QueuedSound sound = Mobile_SoundQueue.queuedSounds[0];
		assertEquals(3, sound.soundId);
		// 5 << 16 = 327680, plus 7 << 8 = 1792, plus range 10, gives 329482.
		assertEquals(5 << 16 | 7 << 8 | 10, sound.position, "at the entity's tile, x then ground y");

		AnimableAnimator own = new AnimableAnimator(Texture.localPlayer, false);
		own.definition = walk;
		// This animator queues a second entry at index 1, after the other player's at 0.
		own.advance(true, 2);
		assertEquals(0, Mobile_SoundQueue.queuedSounds[1].position, "the local player's is heard everywhere");
	}

	@Test
	void placedObjectsAmbientSoundPlaysWithinItsRangeUntilTheObjectIsTakenAway() throws Exception {
		// Object 0: sound effect 0, heard 4 tiles away (opcode 78).
		ArchiveCache2 objects = archive(0, new byte[] { 78, 0, 0, 4, 0 });
		PacketBuffer.objectDefinitionLoader = new ObjectDefinitionLoader(new SceneSettings("game", "Game", 0), 0, true, objects, objects);
		SoundNode.archive = archive(0, effect());
		PreferencesNode.preferences = new Node_Settings();
		PeakMixer mixer = new PeakMixer();
		CacheState.soundMixer = mixer;
		// As the zone packets put it on tile (10, 20) of plane 0, then as each frame hands the
		// emitters the local player's position: 5 tiles east, then on the next tile.
		GraphicsToolkit toolkit = WorldUtils.graphicsToolkit;
		WorldUtils.graphicsToolkit = GraphicsToolkit.create(0, 0, null, 503, null, (byte) 52, 765, null);
		// Builds the scene tables this test clears again at its end (locTiles and the planes).
		ServerPacketTest.scene();
		PoolCounts.updateObject(10, 20, 0, 0, 10, false, 2, 0);
		// Tile 15 is 5 tiles east of the object at x 10, beyond its range of 4.
		VisibilityOption.updateEntityDisplay(15 * 512 + 256, 20 * 512 + 256, 0, true, 1);
		mixer.process();
		assertEquals(0, mixer.peak, "out of its range");
		// Tile 11 is one tile away, inside the range, so the emitter's stream starts mixing.
		VisibilityOption.updateEntityDisplay(11 * 512 + 256, 20 * 512 + 256, 0, true, 1);
		mixer.process();
		assertTrue(mixer.peak > 10000, "ambient sound peaks at " + mixer.peak);
		// The listener due south of it with the camera's yaw 0: straight ahead, so centred.
		AudioPan.yawAngle = 0;
		// Tile 17 is 3 tiles south of row 20, still inside the range of 4.
		VisibilityOption.updateEntityDisplay(10 * 512 + 256, 17 * 512 + 256, 0, true, 1);
		mixer.process();
		java.lang.reflect.Field pan = Node_AudioStream_Pcm.class.getDeclaredField("pan");
		pan.setAccessible(true);
		// Only one emitter exists here, so the first node of the list is this object's.
		assertEquals(8192, pan.getInt(((Node_SoundEmitter) Node_Linked_Sounds.emitters.getNextNode((byte) -84)).stream));

		// Taken away (VorbisStreamNode.removeObjectNodes): its node and its stream leave.
		PoolCounts.updateObject(10, 20, 0, -1, 10, false, 2, 0);
		assertNull(Node_Linked_Sounds.emitters.getNextNode((byte) -84));
		// Reset so the next process call shows whether any stream is still mixing.
		mixer.peak = 0;
		mixer.process();
		assertEquals(0, mixer.peak);
		// These statics are set through the scene and are outside clearSoundStatics, so they are
		// cleared here.
		PoolCounts.objectChanges.clear(0);
		SceneData.locTiles = null;
		AbstractCameraState.planes = PlaneHeights.planes = null;
		WorldUtils.graphicsToolkit = toolkit;
	}

	@Test
	void musicRequestFadesTheTrackOutThenStartsAndFadesInTheNextOne() {
		SoundArchives.instrumentArchive = archive(1, effect());
		SoundArchiveNode.patchArchive = archive(0, patch());
		NodeCache.activePlayer = new MidiSynthesizer();
		PeakMixer mixer = new PeakMixer();
		// Adding the synthesizer as a stream is what lets process mix the music at the end.
		mixer.addStream(NodeCache.activePlayer);
		PixelSource.spareCounter = 256; // the level a faded-in track left
		// As the music packet's track starts at the music option's volume (SoundEffectQueue).
		BodyPartDefinition.playTrack(archive(0, midi()), 0, 111, 128, true, 0);
		BitPackedFlags.updateMusic();
		assertEquals(0, GameState.musicState);
		assertEquals(128, NodeCache.activePlayer.getMasterVolume(2), "at the volume it is given");
		// As the login screen asks for its track: fade by 64 a tick up to 192.
		MapRegionCache.setRegionState(archive(0, midi()), 64, 192, 0, (byte) -26, false, 0);
		BitPackedFlags.updateMusic();
		assertEquals(1, GameState.musicState);
		assertEquals(128 - 64, NodeCache.activePlayer.getMasterVolume(2), "fading out");
		for (int tick = 0; tick < 2; tick++)
			BitPackedFlags.updateMusic();
		assertEquals(3, GameState.musicState, "the next track fades in");
		BitPackedFlags.updateMusic();
		BitPackedFlags.updateMusic();
		assertEquals(0, GameState.musicState);
		assertEquals(192, NodeCache.activePlayer.getMasterVolume(2));
		mixer.process();
		assertTrue(mixer.peak > 1000, "music samples peak at " + mixer.peak);
	}

	@Test
	void oggStreamPlaysAsTvSessionWholeAndGaplessThenLeavesItsTables() throws IOException {
		// The stand-in's streamed sound 0: half a second of a 440 Hz tone at 44100 Hz, Ogg Vorbis.
		WorldUtils.streamedSoundArchive = archive(0, AudioTest.class.getResourceAsStream("/server/tone44100.ogg").readAllBytes());
		// 22050 slots at the mixer's 22050 Hz hold a second, twice the expected 11025, leaving
		// room for silence on both sides.
		int[] played = new int[22050];
		int[] count = { 0 };
		// Each process call mixes only 256 samples, so playback is spread over many ticks and
		// their boundaries.
		CacheState.audioMixer = new SoundMixer() {
			int available() {
				return 256;
			}

			void write(int[] buffer, int samples) {
				for (int i = 0; i < samples && count[0] < played.length; i++)
					played[count[0]++] = buffer[SoundCachedNode.stereo ? 2 * i : i];
			}
		};
		assertTrue(Node_TvStream.startSession(0, 0));
		// 100 ticks of 256 samples make 25600, more than the clip; the loop ends early once no
		// stream remains.
		for (int tick = 0; tick < 100 && VideoRegistry.streams.first(-82) != null; tick++) {
			Node_OggStream.updateTvSessions((byte) 12);
			CacheState.audioMixer.process();
		}
		assertNull(VideoRegistry.streams.first(-82), "the session ended once played");
		assertNull(RequestTable.requests.first(-62), "and its request with it");

		int first = 0;
		int last = count[0] - 1;
		// Skips the leading and trailing silence, so the length below counts only the tone.
		while (played[first] == 0)
			first++;
		while (played[last] == 0)
			last--;
		// 11025 samples at the mixer's 22050 Hz: the stream's final granule position, and no
		// resampler taps played twice.
		assertEquals(11025, last - first + 1, 4);
		int peak = Arrays.stream(played).map(Math::abs).max().getAsInt();
		// At 22050 Hz a 440 Hz tone repeats about every 50 samples (22050 / 440 ≈ 50.1), so each
		// 50-sample window holds a crest. A window below half the peak would mean a dropout.
		for (int at = first + 50; at < last - 100; at += 50) {
			int window = 0;
			for (int i = at; i < at + 50; i++)
				window = Math.max(window, Math.abs(played[i]));
			assertTrue(window > peak / 2, "no gap at sample " + (at - first));
		}
	}
}
