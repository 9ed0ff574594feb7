package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Stands in for the game's server: writes the small cache it serves, from the readable source
 * below. Each archive is a folder of group containers (GROUP.dat); folder 255 holds each archive's
 * reference table (ARCHIVE.dat) and the master table (255.dat). Every file is encoded as the
 * client's decoders read it; art nobody has is blank.
 *
 * Run alone: java -cp target/classes:BCPROV server.CacheBuilder [folder]
 */
final class CacheBuilder {
	// Archive ids, as the client's start lists them (client.java); every id below ARCHIVE_COUNT
	// gets a reference table, empty where the stand-in has nothing for it.
	static final int FONT_METRICS = 3;
	static final int MUSIC = 4;
	static final int INTERFACES = 6;
	static final int SOUND_EFFECTS = 7;
	static final int SPRITES = 8;
	static final int MODELS = 16;
	static final int CONFIG = 28;
	static final int MAPS = 35;
	// The archive the client hands its toolkit (client.load): the hardware toolkits' shaders.
	static final int TOOLKIT = 36;
	static final int ITEMS = 45;
	static final int NPCS = 46;
	static final int OBJECTS = 47;
	static final int TEXTURE_TABLE = 48;
	static final int TEXTURE_GRAPHS = 49;
	static final int MIDI_PATCHES = 37;
	static final int STREAMED_SOUNDS = 36;
	static final int ANIMATIONS = 50;
	static final int QUICK_CHAT = 24;
	static final int ENUMS = 51;
	static final int VARBITS = 52;
	static final int ARCHIVE_COUNT = 53;

	// The format version each reference table carries (Archive.formatVersion).
	static final int FORMAT_VERSION = 1;
	// The version every group carries (Archive.groupVersions; the trailer of a disk copy).
	static final int GROUP_VERSION = 1;

	// The interface the game session opens as the root (GameSession), a group of the interfaces.
	static final int ROOT_INTERFACE = 0;
	// The interface the game session opens in the root's container component (file
	// INTERFACE_CONTAINER of the root) a while after the login, and closes again (GameSession).
	static final int OPENED_INTERFACE = 1;
	static final int INTERFACE_CONTAINER = 6;
	// A varp whose definition (config group 16) gives a setting type, so the client keeps it.
	static final int KEPT_VARP = 3;

	// The item Walker wears (GameSession), the model it wears and the animation set both
	// actors move with (config group 32), its stand, walk and run animations.
	static final int WORN_ITEM = 1;
	static final int WORN_MODEL = 1;
	static final int ANIMATION_SET = 0;
	static final int STAND = 2;
	static final int WALK = 3;
	static final int RUN = 4;

	// The one map region of the cache, in region units (64 tiles), and the player's start in it.
	static final int REGION_X = 50;
	static final int REGION_Y = 50;

	/** An archive being built: group id to (file id to bytes), and group names where named. */
	private static final class Archive {
		final TreeMap<Integer, TreeMap<Integer, byte[]>> groups = new TreeMap<Integer, TreeMap<Integer, byte[]>>();
		final TreeMap<Integer, String> names = new TreeMap<Integer, String>();
		final TreeMap<Integer, String[]> fileNames = new TreeMap<Integer, String[]>();

		void put(int group, int file, byte[] data) {
			TreeMap<Integer, byte[]> files = groups.get(group);
			if (files == null) {
				groups.put(group, files = new TreeMap<Integer, byte[]>());
			}
			files.put(file, data);
		}

		void putNamed(String name, byte[] data) {
			int group = names.size();
			names.put(group, name);
			put(group, 0, data);
		}

		/** A named group of named files, at the next free group id. */
		void putNamed(String name, String[] files, byte[][] data) {
			int group = groups.isEmpty() ? 0 : groups.lastKey() + 1;
			names.put(group, name);
			fileNames.put(group, files);
			for (int file = 0; file < files.length; file++) {
				put(group, file, data[file]);
			}
		}
	}

	private final Archive[] archives = new Archive[ARCHIVE_COUNT];

	private CacheBuilder() throws IOException {
		for (int i = 0; i < ARCHIVE_COUNT; i++) {
			archives[i] = new Archive();
		}
		// Definitions: id 0 of each kind, at the group and file its loader asks for.
		archives[CONFIG].put(1, 0, underlay());
		archives[CONFIG].put(4, 0, overlay());
		archives[CONFIG].put(13, 0, spotEffect(0));
		archives[CONFIG].put(13, 1, spotEffect(1));
		// VarpDefinition: 5 the setting type (2 bytes), 0 end.
		archives[CONFIG].put(16, KEPT_VARP, new Bytes().b(5).s(5).b(0).array());
		// SearchFilter, param 0 (config group 11): 2 its default string, so it holds strings; 0 end.
		archives[CONFIG].put(11, 0, new Bytes().b(2).str("").b(0).array());
		// GameSettings, varbit 0: 1 its varp (2 bytes), lowest and highest bit (1 each), 0 end. NPC
		// 0 turns into NPC 1 by it (its opcode 106), once the kept varp is set.
		archives[VARBITS].put(0, 0, new Bytes().b(1).s(KEPT_VARP).b(1).b(1).b(0).array());
		archives[NPCS].put(0, 1, new Bytes().b(1).b(1).s(0).b(2).str("Dressed guide").b(30).str("Talk-to").b(0).array());
		// Quick chat message 0 (CachedNodeTemplate, group 0, the client's choice): 1 its text, split
		// at '<' where a value goes, 3 its one value's type (11: a key of the enum its param names)
		// and param (enum 0), 0 end. Enum 0 (ParamTable): 3 default string, 5 string values by key.
		archives[QUICK_CHAT].put(0, 0, new Bytes().b(1).str("The wind blows from the <").b(3).b(1).s(11).s(0).b(0).array());
		archives[ENUMS].put(0, 0, new Bytes().b(3).str("nowhere").b(5).s(2).i(0).str("north").i(1).str("south").b(0).array());
		archives[ITEMS].put(0 >>> 8, 0 & 0xff, item());
		archives[OBJECTS].put(0 >>> 8, 0 & 0xff, object());
		archives[NPCS].put(0 >>> 7, 0 & 0x7f, npc());
		archives[ANIMATIONS].put(0 >>> 7, 0 & 0x7f, animation(false));
		archives[ANIMATIONS].put(1 >>> 7, 1 & 0x7f, animation(true));
		archives[MODELS].put(0, 0, model());
		// The worn item (23 and 25 its worn model, male and female; 2 name, 0 end), its
		// model, the animation set (BodyPartDefinition: 1 stand and walk, 6 run, 0 end) and its
		// animations, two frames of 10 ticks each, no sound
		archives[ITEMS].put(WORN_ITEM >>> 8, WORN_ITEM & 0xff, new Bytes().b(23).s(WORN_MODEL).b(25).s(WORN_MODEL).b(2).str("Hat").b(0).array());
		archives[MODELS].put(WORN_MODEL, 0, wornModel());
		archives[CONFIG].put(32, ANIMATION_SET, new Bytes().b(1).s(STAND).s(WALK).b(6).s(RUN).b(0).array());
		for (int animation = STAND; animation <= RUN; animation++) {
			archives[ANIMATIONS].put(animation >>> 7, animation & 0x7f, new Bytes().b(1).s(2).s(10).s(10).s(0).s(1).s(0).s(0).b(0).array());
		}
		archives[TEXTURE_TABLE].put(0, 0, textureTable());
		archives[TEXTURE_GRAPHS].put(0, 0, textureGraph());
		// Sprites and font: the groups the client finds by name (ToolkitResource.init),
		// plain colours: the loading text box's corner, edge and background, then the font's
		// glyphs, a block for each printable character; its metrics at the same group id.
		archives[SPRITES].putNamed("textbox_corner", sprites(new int[] {6}, 6, 0xc8a060));
		archives[SPRITES].putNamed("textbox_edge", sprites(new int[] {6}, 6, 0x806030));
		archives[SPRITES].putNamed("textbox_background", sprites(new int[] {8}, 8, 0x302010));
		int[] glyphWidths = new int[256];
		for (int c = 33; c < 256; c++) {
			glyphWidths[c] = 4;
		}
		archives[SPRITES].putNamed("font", sprites(glyphWidths, 8, 0xffffff));
		archives[FONT_METRICS].put(archives[SPRITES].names.size() - 1, 0, fontMetrics());
		int font = archives[SPRITES].names.size() - 1;
		archives[SPRITES].putNamed("interface_icon", sprites(new int[] {16}, 16, 0x3080e0));
		byte[][] components = rootInterface(font, archives[SPRITES].names.size() - 1);
		for (int file = 0; file < components.length; file++) {
			archives[INTERFACES].put(ROOT_INTERFACE, file, components[file]);
		}
		archives[INTERFACES].put(OPENED_INTERFACE, 0, new Bytes().b(1).b(3).b(3).s(220).s(40).b(6).m(0x2a4a6e).b(0).array());
		archives[INTERFACES].put(OPENED_INTERFACE, 1, new Bytes().b(2).s(0).s(0).b(1).b(1).b(3).s(160).s(12).b(6).m(0xffffff).b(7).str("Opened in a component").b(8).s(font).b(0).array());
		// The actors' bars (SpriteLoaderNode.load): health background and fill; timer, two pairs.
		archives[SPRITES].putNamed("hitbar_default", bars(30, 5, 0xc00000, 0x00c000));
		archives[SPRITES].putNamed("timerbar_default", bars(30, 5, 0x404040, 0xe0e000, 0x404040, 0x00e0e0));
		archives[SOUND_EFFECTS].put(0, 0, soundEffect());
		// Group 1: the tone the music's instrument plays (ModelLoader2.getModelByFlags, a group of
		// one file); program 0's patch plays it on every key (MidiPatch).
		archives[SOUND_EFFECTS].put(1, 0, soundEffect());
		archives[MIDI_PATCHES].put(0, 0, patch());
		// Streamed sounds, Ogg Vorbis files (file 0 of the sound's group; Node_StreamedSound, the
		// console's playstream): 0 a 440 Hz tone at 44100 Hz, 1 a 660 Hz tone at 22050 Hz, mono and
		// half a second each, made with Debian's sox and oggenc (vorbis-tools), e.g.
		//   sox -n -r 44100 -c 1 -b 16 tone.wav synth 0.5 sine 440 vol 0.5
		//   oggenc -q 0 -o tone44100.ogg tone.wav
		archives[STREAMED_SOUNDS].put(0, 0, resource("tone44100.ogg"));
		archives[STREAMED_SOUNDS].put(1, 0, resource("tone22050.ogg"));
		// The login screen's track, found by its name (client.load).
		archives[MUSIC].putNamed("title", musicTrack());
		String region = REGION_X + "_" + REGION_Y;
		archives[MAPS].putNamed("m" + region, terrain());
		// One object, id 0 (an id delta of 1), two tiles east of the player's start (local 34, 32 on
		// plane 0: position delta plus 1, then shape 10 << 2 and rotation 0), as
		// MapRegion.decodeObjects reads the list; then the ends of its positions and of the ids.
		archives[MAPS].putNamed("l" + region, new Bytes().smart(1).smart((34 << 6 | 32) + 1).b(10 << 2).b(0).b(0).array());
		archives[MAPS].putNamed("n" + region, new byte[0]);
		// The shaders the toolkits read by name: blank placeholders (an ARB vertex program and a
		// Direct3D vertex shader 1.1 that do nothing), as art nobody has is blank.
		byte[] program = "!!ARBvp1.0\nEND\n".getBytes(Bytes.CP1252);
		archives[TOOLKIT].putNamed("gl", new String[] { "uw_ground_unlit", "uw_ground_lit", "uw_model_unlit", "uw_model_lit" },
				new byte[][] { program, program, program, program });
		archives[TOOLKIT].putNamed("dx", new String[] { "transparent_water" },
				new byte[][] { new Bytes().i(0x0101feff).i(0xffff0000).array() });
	}

	/**
	 * The root interface, one component a file as Widget.decode reads them (opcode, values; 0
	 * ends): a panel at the bottom left (a container holding a filled box, a text in the font, a
	 * sprite and an item slot holding item 0), the minimap at the top right and, at the top left,
	 * the container the game session opens OPENED_INTERFACE in (a box and, centred in it, a text).
	 */
	private static byte[][] rootInterface(int font, int sprite) {
		return new byte[][] {
			new Bytes().b(1).b(0).b(2).s(0).s(0).b(0).b(2).b(3).s(519).s(60).b(0).array(),
			new Bytes().b(1).b(3).b(4).s(0).b(3).s(519).s(60).b(6).m(0x4a3f2e).b(0).array(),
			new Bytes().b(4).s(0).b(2).s(12).s(8).b(0).b(0).b(3).s(400).s(16).b(6).m(0xffff00).b(7).str("Welcome to the stand-in world").b(8).s(font).b(0).array(),
			new Bytes().b(4).s(0).b(2).s(12).s(32).b(0).b(0).b(3).s(16).s(16).b(9).s(sprite).b(0).array(),
			new Bytes().b(4).s(0).b(2).s(470).s(14).b(0).b(0).b(3).s(36).s(32).b(10).s(0).b(0).array(),
			new Bytes().b(1).b(8).b(2).s(-10).s(10).b(2).b(0).b(3).s(152).s(152).b(0).array(),
			new Bytes().b(1).b(0).b(2).s(10).s(10).b(0).b(0).b(3).s(220).s(40).b(0).array(),
		};
	}

	/** UnderlayDefinition: 1 colour (medium RGB), 0 end. */
	private static byte[] underlay() {
		return new Bytes().b(1).m(0x3c8c28).b(0).array();
	}

	/** TextureDefinition (the floor overlay): 1 colour (medium RGB), 2 texture, 0 end. */
	private static byte[] overlay() {
		// 2 the texture (1 byte): texture 0 of the texture table
		return new Bytes().b(1).m(0x8c7850).b(2).b(0).b(0).array();
	}

	/** ItemDefinition: 1 inventory model, 2 name, 4 zoom, 0 end. */
	private static byte[] item() {
		Bytes item = new Bytes().b(1).s(0).b(2).str("Stone").b(4).s(1000);
		// 249 params: one, a string (1), param 0 (3 bytes): "grey"
		return item.b(249).b(1).b(1).m(0).str("grey").b(0).array();
	}

	/**
	 * ObjectDefinition: 1 one model set (type 10, model 0), 2 name, 30 and 31 options 0 and 1, 78
	 * its ambient sound (sound effect 0, heard 5 tiles away), 79 its random sounds (1 to 2 s apart:
	 * 50 to 100 updates, 5 tiles, one: sound effect 1), 0 end.
	 */
	private static byte[] object() {
		Bytes object = new Bytes().b(1).b(1).b(10).b(1).s(0).b(2).str("Rock").b(30).str("Mine").b(31).str("Prospect");
		return object.b(78).s(0).b(5).b(79).s(50).s(100).b(5).b(1).s(1).b(0).array();
	}

	/** NpcDefinition: 1 models (model 0), 2 name, 12 size, 95 combat level, 30 option 0, 0 end. */
	private static byte[] npc() {
		Bytes npc = new Bytes().b(1).b(1).s(0).b(2).str("Guide").b(12).b(1).b(95).s(1).b(30).str("Talk-to");
		// 114 its animation set
		npc.b(114).s(ANIMATION_SET);
		// 106: morphs by varbit 0 (no varp), two entries: itself and NPC 1
		return npc.b(106).s(0).s(65535).b(1).s(0).s(1).b(0).array();
	}

	/**
	 * AnimationDefinition: 1 frames (count; delays; frame ids, low then high halves), 13 the
	 * frames' sounds (none on frame 0; on frame 1 sound 0 << 8 | 1 play << 5 | heard 10 tiles
	 * away, SoundEffectLoader.queueAmbientSound), where streamed 18 (the sounds are streamed ones,
	 * archive 36), 0 end.
	 */
	private static byte[] animation(boolean streamed) {
		Bytes out = new Bytes().b(1).s(2).s(5).s(5).s(0).s(1).s(0).s(0).b(13).s(2).b(0).b(1).m(0 << 8 | 1 << 5 | 10);
		if (streamed) {
			out.b(18);
		}
		return out.b(0).array();
	}

	/** ModelState (the spot effect a projectile shows, config group 13): 1 model 0, 2 the animation, 0 end. */
	private static byte[] spotEffect(int animation) {
		return new Bytes().b(1).s(0).b(2).s(animation).b(0).array();
	}

	/** A file beside this class (in the build's classes, from stubs/server). */
	private static byte[] resource(String name) throws IOException {
		InputStream in = CacheBuilder.class.getResourceAsStream(name);
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/**
	 * Model, the older mesh format: one triangle. Vertex flags, face types, face indices (smart2
	 * deltas), colours, x, y and z deltas, then the 18-byte header at the end.
	 */
	private static byte[] model() {
		Bytes out = new Bytes();
		out.b(0).b(1).b(5); // vertex flags: none; x; x and z
		out.b(1); // face type 1: three indices
		out.smart2(0).smart2(1).smart2(1); // vertices 0, 1, 2
		out.s(0x3c8c); // face colour (HSL)
		out.smart2(32).smart2(-32); // x deltas
		out.smart2(32); // z delta
		out.s(3).s(1).b(0).b(0).b(0).b(0).b(0).b(0).s(2).s(0).s(1).s(3);
		return out.array();
	}

	/**
	 * The worn item's model, in the older format as model(): one upright triangle, 32 wide and 50
	 * high (y grows downward; the client scales this format by 4: 200 high in the scene).
	 */
	private static byte[] wornModel() {
		Bytes out = new Bytes();
		out.b(0).b(1).b(3); // vertex flags: none; x; x and y
		out.b(1); // face type 1: three indices
		out.smart2(0).smart2(1).smart2(1); // vertices 0, 1, 2
		out.s(0x3c8c); // face colour (HSL)
		out.smart2(32).smart2(-16); // x deltas
		out.smart2(-50); // y delta
		out.s(3).s(1).b(0).b(0).b(0).b(0).b(0).b(0).s(2).s(1).s(0).s(3);
		return out.array();
	}

	/**
	 * SpriteSetLoader's texture table: the id count, a presence byte per id, then one column per
	 * field over the present ids (flags, blend, brightness, size and animation values).
	 */
	private static byte[] textureTable() {
		Bytes out = new Bytes().s(1).b(1);
		out.b(1).b(0).b(0).b(0).b(0).b(0).b(0); // flagC (inverted), halfSize, flagH, blend type, blend amount, brightness, transparency
		out.s(0x3c8c); // average colour
		out.b(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0); // byteValueC, byteValueE, flagF, flagA, byteValueG, flagD, flagE, flagG
		out.b(0).i(0).b(0); // intValueA, intValueC, intValueB
		return out.array();
	}

	/** CachedSpriteNode: one operation (type 0, noise, no options, no inputs); colour 0, no alpha. */
	private static byte[] textureGraph() {
		return new Bytes().b(1).b(0).b(0).b(0).b(255).array();
	}

	/**
	 * DataStore: one frame per width, height high and of one colour (palette index 1); a frame 0
	 * wide is 1 by 1 transparent pixel. The frame count last.
	 */
	private static byte[] sprites(int[] widths, int height, int rgb) {
		Bytes out = new Bytes();
		int fullWidth = 1;
		for (int width : widths) {
			fullWidth = Math.max(fullWidth, width);
			out.b(0);
			for (int p = 0; p < Math.max(1, width * height); p++) {
				out.b(width == 0 ? 0 : 1);
			}
		}
		out.m(rgb).s(fullWidth).s(height).b(1);
		for (int field = 0; field < 4; field++) {
			for (int width : widths) {
				out.s(field < 2 ? 0 : width == 0 ? 1 : field == 2 ? width : height);
			}
		}
		return out.s(widths.length).array();
	}

	/** DataStore: a frame per colour, width by height, all of that colour; the frame count last. */
	private static byte[] bars(int width, int height, int... colours) {
		Bytes out = new Bytes();
		for (int f = 0; f < colours.length; f++) {
			out.b(0);
			for (int p = 0; p < width * height; p++) {
				out.b(f + 1);
			}
		}
		for (int colour : colours) {
			out.m(colour);
		}
		out.s(width).s(height).b(colours.length);
		for (int field = 0; field < 4; field++) {
			for (int f = 0; f < colours.length; f++) {
				out.s(field < 2 ? 0 : field == 2 ? width : height);
			}
		}
		return out.s(colours.length).array();
	}

	/** CameraReset2: 256 character widths, the ascent and the descent. */
	private static byte[] fontMetrics() {
		Bytes out = new Bytes();
		for (int c = 0; c < 256; c++) {
			out.b(c < 32 ? 0 : 6);
		}
		return out.b(10).b(2).array();
	}

	/**
	 * FrameModelSource: ten instrument slots (0 for empty), the loop start and end. The
	 * instrument (SynthInstrument.decode): pitch and volume envelopes (SoundEnvelope.readHeader:
	 * shape, end, start, points of duration and level), no vibrato, tremolo or pulse, one
	 * harmonic (volume, cents, delay as smarts, then 0), echo delay and decay, duration and
	 * offset in ms, and a filter with no poles.
	 */
	private static byte[] soundEffect() {
		Bytes out = new Bytes();
		out.b(2).i(440).i(440).b(2).s(0).s(65535).s(65535).s(65535);
		out.b(1).i(0).i(0).b(2).s(0).s(65535).s(65535).s(0);
		out.b(0).b(0).b(0);
		out.smart(100).smart2(0).smart(0).smart(0);
		out.smart(0).smart(0).s(300).s(0);
		out.b(0);
		for (int slot = 1; slot < 10; slot++) {
			out.b(0);
		}
		return out.s(0).s(0).array();
	}

	/**
	 * MidiPatch: volume, no envelopes, then keys 0 to 127 on sample 1 << 2 (synthesised sound 1)
	 * at its own rate on key 60, key volume, centre pan, no group, envelope 0; 255 ends. Patch and
	 * key volume 64 put a note of velocity 100 at about 12000, within a sample's 16384 in full.
	 */
	private static byte[] patch() {
		return new Bytes().b(64).b(0).b(0).b(127).m(1 << 2).s(60 << 8).b(64).b(64).b(0).b(0).b(255).array();
	}

	/** MidiSequence: a standard MIDI file, one track of three notes on a piano. */
	private static byte[] musicTrack() {
		Bytes track = new Bytes();
		track.b(0).b(0xc0).b(0);
		int[] notes = {60, 64, 67};
		for (int note : notes) {
			track.b(0).b(0x90).b(note).b(100);
			track.b(96).b(0x80).b(note).b(64);
		}
		track.b(0).b(0xff).b(0x2f).b(0);
		byte[] events = track.array();
		Bytes out = new Bytes();
		out.bytes("MThd".getBytes(Bytes.CP1252)).i(6).s(0).s(1).s(96);
		out.bytes("MTrk".getBytes(Bytes.CP1252)).i(events.length).bytes(events);
		return out.array();
	}

	/**
	 * LandscapeBuilder.decodeRegion: four planes of 64 by 64 tiles, x outer. Plane 0 tiles carry
	 * underlay 1 (opcode 82), an overlay on a few (opcode 2, overlay 1) and a flat height (opcode
	 * 1, 0); upper planes end at once (opcode 0).
	 */
	private static byte[] terrain() {
		Bytes out = new Bytes();
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					if (plane != 0) {
						out.b(0);
						continue;
					}
					out.b(82);
					if (x >= 30 && x < 34 && y >= 30 && y < 34) {
						out.b(2).b(1);
					}
					out.b(1).b(0);
				}
			}
		}
		return out.array();
	}

	/** Writes every group, every reference table and the master table under folder. */
	private void write(File folder) throws IOException {
		Bytes master = new Bytes().b(ARCHIVE_COUNT);
		for (int id = 0; id < ARCHIVE_COUNT; id++) {
			Archive archive = archives[id];
			File dir = new File(folder, Integer.toString(id));
			dir.mkdirs();
			int count = archive.groups.size();
			int[] groupIds = new int[count];
			int[] versions = new int[count];
			byte[][] containers = new byte[count][];
			int[][] fileIds = new int[count][];
			int[] groupNames = archive.names.isEmpty() ? null : new int[count];
			int[][] fileNames = groupNames == null ? null : new int[count][];
			int g = 0;
			for (Integer group : archive.groups.keySet()) {
				TreeMap<Integer, byte[]> files = archive.groups.get(group);
				groupIds[g] = group;
				versions[g] = GROUP_VERSION;
				fileIds[g] = new int[files.size()];
				List<byte[]> data = new ArrayList<byte[]>();
				int f = 0;
				for (Integer file : files.keySet()) {
					fileIds[g][f++] = file;
					data.add(files.get(file));
				}
				containers[g] = Containers.pack(Containers.group(data.toArray(new byte[0][])), 1);
				if (groupNames != null) {
					groupNames[g] = archive.names.containsKey(group) ? Containers.nameHash(archive.names.get(group)) : 0;
					fileNames[g] = new int[files.size()];
					for (int file = 0; archive.fileNames.containsKey(group) && file < fileNames[g].length; file++) {
						fileNames[g][file] = Containers.nameHash(archive.fileNames.get(group)[file]);
					}
				}
				writeFile(new File(dir, group + ".dat"), containers[g]);
				g++;
			}
			byte[] table = Containers.pack(Containers.referenceTable(FORMAT_VERSION, groupIds, groupNames, containers, versions, fileIds, fileNames));
			writeFile(new File(folder, "255/" + id + ".dat"), table);
			master.i(Containers.crc(table)).i(FORMAT_VERSION).bytes(Containers.whirlpool(table));
		}
		writeFile(new File(folder, "255/255.dat"), Containers.pack(master.array()));
	}

	private static void writeFile(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	static void build(File folder) throws IOException {
		new CacheBuilder().write(folder);
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "target/stand-in-cache");
		build(folder);
		System.out.println("cache written to " + folder);
	}
}
