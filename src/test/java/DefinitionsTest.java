/*
 * Checks that definitions, sprites, fonts, item icons, item search, saved varps, NPC morphs,
 * textures, player models and quick chat decode from a cache that server.StandInServer writes into
 * a shared temporary directory. writeCache runs once before all tests and only writes the files.
 * Every test builds its archives through archive(id), which reads the reference table from the 255
 * folder and each group from the id's folder as it is asked for. Each test sets the client statics
 * it reads before calling into the client, so no test depends on loaders another test installed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Definitions, sprites, fonts, icons, textures, item search and saved settings as the
 * program reads them, from the stand-in's cache (written once, read from disk as it serves it).
 */
class DefinitionsTest {
	/**
	 * Class-scoped, so JUnit creates the directory before writeCache runs and all tests read the
	 * same files.
	 */
	@TempDir
	static File cacheDir;

	@BeforeAll
	static void writeCache() throws IOException {
		// The server is closed at once; the files it wrote stay in the directory and are all the
		// tests read, so no connection is kept open.
		server.StandInServer.start(cacheDir, 0).close();
	}

	/** Archive id of the stand-in's cache: its reference table and its groups, as served. */
	static ArchiveCache2 archive(int id) throws IOException {
		// The reference table of archive id is the file 255/id.dat; a missing file throws
		// IOException and fails the test instead of giving an empty archive.
		byte[] table = Files.readAllBytes(new File(cacheDir, "255/" + id + ".dat").toPath());
		// The checksum is computed from the bytes just read, so the table is checked against
		// itself and not against a value from elsewhere.
		Archive index = new Archive(table, ChecksumHelper.computeChecksum(table.length, -63, table), null);
		// The anonymous EntityPool serves the archive straight from disk: getArchive always
		// returns the one index built above, groups are read when asked for, and nothing is
		// written back.
		return new ArchiveCache2(new EntityPool() {
			int lookupIndex(int key, int slot) {
				return 100;
			}

			byte[] readBytes(int group, byte check) {
				try {
					// Group g of archive id is the file id/g.dat; the check byte is not used.
					return Files.readAllBytes(new File(cacheDir, id + "/" + group + ".dat").toPath());
				} catch (IOException exception) {
					// A missing group gives null rather than an exception, so ArchiveCache2
					// decides what an absent group means.
					return null;
				}
			}

			Archive getArchive(int i) {
				return index;
			}

			// Writes are dropped, so reading through this pool never changes the files on disk.
			void updateEntry(int index, int value) {
			}
		}, false, 0);
	}

	/**
	 * The toolkit's resources find the sprite and font groups by name; the styled box's stores
	 * then come from those groups and the font's metrics from file 0 of the font's group.
	 */
	@Test
	void spriteStoresAndFontComeFromTheirNamedGroups() throws IOException {
		SpriteCatalog.archive = archive(8);
		FontLoader.archive = ArchiveHolder.archiveCache = archive(3);
		// These stores and the font are cleared first so the asserts below see what this test
		// loads, not what an earlier test left.
		GraphicsToolkit.primaryStore = RegionState2.secondaryStore = ModelStore.tertiaryStore = null;
		LoginSettings.cameraReset = null;
		RangeText.dataStores = null;
		// Finds the sprite and font groups by name in the two archives set above; the default font
		// is loaded here.
		ToolkitResource.init(0, RenderTest.toolkit(null));
		assertEquals(3, ArchiveIds.archiveId);
		assertNotNull(FontMetricsHolder.defaultFont);
		// Builds the sprite stores and the 256 data stores from the groups found by init, so it
		// must run after it; the test requires it to return true.
		assertTrue(IndexBuffer.loadSpriteCaches((byte) -116));
		assertEquals(0xc8a060, GraphicsToolkit.primaryStore.palette[1]);
		assertEquals(0x806030, RegionState2.secondaryStore.palette[1]);
		assertEquals(8, ModelStore.tertiaryStore.width);
		assertEquals(256, RangeText.dataStores.length);
		assertEquals(10, LoginSettings.cameraReset.ascent);
	}

	/** An item's icon as the interface asks for it: 36 wide and 32 high, its outline drawn. */
	@Test
	void itemIconIsBuiltAsASpriteOf36By32() throws IOException {
		PureJavaToolkit toolkit = RenderTest.toolkit(null);
		ItemDefinitionLoader items = new ItemDefinitionLoader(new SceneSettings("game", "Game", 0), 0, true, new ParamLoader(archive(28)), archive(45), archive(16));
		// The same toolkit is passed in both toolkit positions; only the size of the returned
		// sprite is checked.
		GLSprite icon = items.getItemSpriteWithStack(0, false, 0, false, toolkit, 1, toolkit, 1, null, null, 0, 0);
		assertEquals(36, icon.getWidth());
		assertEquals(32, icon.getHeight());
	}

	/** The console's item search answers with the items whose name holds the text, any case. */
	@Test
	void itemSearchCommandListsTheMatchingItems() throws IOException {
		// runCommand reads the item loader and the param loader from these statics, so both must
		// be set before the search runs.
		ScratchCache.surface = archive(45);
		ParamStore.paramLoader = new ParamLoader(archive(28));
		StandardSprite.itemLoader = new ItemDefinitionLoader(new SceneSettings("game", "Game", 0), 0, true, ParamStore.paramLoader, ScratchCache.surface, archive(16));
		// Matching ignores case, so "TON" finds "Stone"; each result line is the item id, a space
		// and the name.
		Node_Console.runCommand("itemsearch TON");
		assertEquals(1, Node_SearchResults.resultCount);
		assertEquals("0 Stone", Node_TextLines.lines[0]);
		Node_Console.runCommand("itemsearch rock");
		assertEquals(0, Node_SearchResults.resultCount);
		// The item's string param 0 (a param type that holds strings) filters too.
		Node_Console.runCommand("itemsearch 0=grey st");
		assertEquals("0 Stone", Node_TextLines.lines[0]);
		// The same param with text it does not hold gives no result, so the param term is what
		// decides the match here.
		Node_Console.runCommand("itemsearch 0=red st");
		assertEquals(0, Node_SearchResults.resultCount);
	}

	/**
	 * The varp definitions mark varp 3 kept (it has a setting type); the save cuts an older,
	 * longer settings file to the kept values, which the next start reads back.
	 */
	@Test
	void keptVarpIsSavedAndReadBack(@TempDir File dir) throws IOException {
		// Reading the varp definitions from archive 28 sets persistentVarps for each varp that has
		// a setting type: 3 has one, 2 does not.
		new MapRegionCache(new SceneSettings("game", "Game", 0), 0, archive(28)).markKeptVarps(0);
		assertTrue(ClientVars.persistentVarps[3]);
		assertFalse(ClientVars.persistentVarps[2]);
		// The sign link may not exist yet when this test runs first; its cache directory is
		// swapped for the test's own and restored in finally, so other tests see the original
		// path.
		if (SignLinkNode.signLink == null)
			SignLinkNode.signLink = new SignLink();
		File cache = SignLinkNode.signLink.cacheDir;
		SignLinkNode.signLink.cacheDir = dir;
		try {
			File file = new File(dir, "preferences2.dat");
			// The 20-byte file is longer than what the save writes, so the length check below
			// shows the save replaces the file rather than writing over its start.
			Files.write(file.toPath(), new byte[20]);
			VarpValues.values[3] = 42;
			SettingsSaver.save(-45);
			assertEquals(8, file.length());
			// Clearing the value before loading shows that the 42 read back comes from the file.
			VarpValues.values[3] = 0;
			FileLoader.loadFileData((byte) -80);
			assertEquals(42, VarpValues.values[3]);
		} finally {
			SignLinkNode.signLink.cacheDir = cache;
		}
	}

	/** An NPC turns into the one its varbit (a bit of a varp, by the varbit's definition) picks. */
	@Test
	void npcMorphsByTheVarbitItsDefinitionCutsFromAVarp() throws IOException {
		// getMorphedDefinition reads varbit definitions through VarStore.varLoader and NPC
		// definitions through BufferedConnection.npcDefinitions, so both statics are set before
		// NPC 0 is fetched.
		VarStore.varLoader = new DefinitionCache(new SceneSettings("game", "Game", 0), 0, archive(52));
		BufferedConnection.npcDefinitions = new NpcLoader(archive(46));
		VarProvider vars = new VarProvider(new int[4]);
		NpcDefinition guide = NpcDefinition.get(0);
		assertEquals("Guide", guide.getMorphedDefinition((byte) 114, vars).name);
		vars.values[3] = 42;
		assertEquals("Dressed guide", guide.getMorphedDefinition((byte) 114, vars).name);
		// Another value gives the plain guide again, so the morph depends on the value itself and
		// not just on its being nonzero.
		vars.values[3] = 0x7fd;
		assertEquals("Guide", guide.getMorphedDefinition((byte) 114, vars).name);
	}

	/**
	 * A textured overlay's vertices take its texture's colour (the texture table, with the graph
	 * loaded), an untextured one its own; the GL toolkit's texture of that id has the graph's
	 * pixels.
	 */
	@Test
	void overlayTextureGivesItsColourAndTheGlToolkitItsPixels() throws IOException {
		SpriteSetLoader textures = new SpriteSetLoader(archive(48), archive(49), archive(8));
		// Toolkit type 0 here and type 1 below are built on the same SpriteSetLoader, so both see
		// the same textures.
		GraphicsToolkit toolkit = GraphicsToolkit.create(0, 0, null, 60, textures, (byte) 52, 80, null);
		TextureDefinition overlay = new TextureStore(archive(28)).getTexture((byte) 45, 0);
		assertEquals(0x3c8c, TextureSource.getTextureColor(overlay, toolkit, 0));
		// With frameId -1 the overlay counts as untextured, and the colour returned is then its
		// own textureId.
		overlay.frameId = -1;
		assertEquals(overlay.textureId, TextureSource.getTextureColor(overlay, toolkit, 0));
		GLToolkit gl = (GLToolkit) GraphicsToolkit.create(1, 0, null, 60, textures, (byte) 52, 80, null);
		gl.bindTexture(0, true, false, true);
		// Binding texture 0 puts it in the active unit's slot, which is read back to check that
		// its pixel count is textureSize squared.
		GLTexture texture = (GLTexture) gl.unitTextures[gl.activeUnit];
		assertEquals(gl.textureSize * gl.textureSize, texture.pixels.length);
	}

	/**
	 * The per-tick player update builds the player's model from its look (the worn
	 * item's model, 50 high in the older format, 200 in the scene) and takes its height, which
	 * the overhead text is lifted by.
	 */
	@Test
	void playersModelGivesItsHeight() throws IOException {
		StandardSprite.itemLoader = new ItemDefinitionLoader(new SceneSettings("game", "Game", 0), 0, true, new ParamLoader(archive(28)), archive(45), archive(16));
		BodyPartDefinition.loader = new BodyPartLoader(archive(28));
		WorldUtils.graphicsToolkit = RenderTest.toolkit(null);
		Player player = new Player();
		player.look = new PlayerDefinition();
		int[] slots = new int[12];
		// A slot value of 0x8000 plus an id marks a worn item, as in the appearance block of
		// EntityTest; here item 1 in slot 0.
		slots[0] = 0x8000 + 1;
		player.look.setLook(slots, new int[5], true, -1);
		PlayerStore.players[9] = player;
		ScreenCounter.screenCount = 1;
		// drawPlayers only visits the players listed in screenIndicies, up to screenCount, so
		// player 9 must be entered there.
		ScreenList.screenIndicies[0] = 9;
		AudioResampler.drawPlayers(8214);
		// The height checked is the in-scene 200, not the 50 the item model has in the older
		// format.
		assertEquals(200, player.modelHeight);
	}

	/** A quick chat message's value is turned into text by its type: here a key of enum 0. */
	@Test
	void quickChatMessageShowsTheEnumStringOfItsValue() throws IOException {
		EffectNode.archive = archive(24);
		// runCommand reads the quick chat archive from EffectNode.archive and the enum through
		// Opal.paramTableLoader, so both are set before the command.
		Opal.paramTableLoader = new ObjectLoader(new SceneSettings("game", "Game", 0), 0, archive(51));
		Node_Console.runCommand("quickchat 0 1");
		assertEquals("The wind blows from the south", Node_TextLines.lines[0]);
		Node_Console.runCommand("quickchat 0 9");
		// The two values map to different strings of the enum, each put into the same message
		// text.
		assertEquals("The wind blows from the nowhere", Node_TextLines.lines[0]);
	}
}
