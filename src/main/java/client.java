/*
 * Runs the client. main builds the window, canvas, input, audio, cache stores and loading screen,
 * starts a console reader, then loops every 20 ms, calling tick and, outside the loading states,
 * drawFrame. tick takes input, archive requests and console commands, then either moves load
 * through its three steps or runs the game state's work and the network. load fetches the archive
 * table, waits for all 53 archives, wires them into the holder fields and builds the loaders,
 * which must come before the toolkit because the toolkit takes their texture source. The interface
 * helpers decode groups on first use, look up components by id and lay groups out into clip slots.
 */
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The client's own members that the rest of the code calls: the interface groups (loading,
 * lookup by id, settings, the parent an interface is opened in, drawing a group's boxes) and
 * the view's tile visibility; and the program's start (main) and its loop.
 *
 * Archive ids (the server serves group g of archive a as NetworkRequester describes; group a of
 * archive 255 is the reference table of archive a, group 255 of archive 255 the table of every
 * archive: a byte count (at least 53), then for ids 0 to 52 in order the big-endian int CRC of
 * the reference table's container, an int, the table's format version (0 for a version 5
 * table), and the container's 64-byte whirlpool digest; an archive with nothing in it still
 * needs a reference table):
 *  0 CacheState.archiveCache           1 Cell.archive                 2 StreamNode.archive
 *  3 FontLoader.archive, ArchiveHolder.archiveCache (font metrics)
 *  4 MusicNode.archive, RegionArchives.archive (music; the login screen's track is group "title")
 *  5 SkyboxLoader.archive              6 ArchiveHolder.interfaceArchive (interfaces)
 *  7 SoundNode.archive, SoundArchives.instrumentArchive (synthesised sounds)
 *  8 SpriteCatalog.archive (sprites)   9 ClientRuntimeException.archive
 * 10 ScriptLoader.archive (client scripts)  11 RegistryNode.archive  12 ArchiveNode.archive
 * 13 ArchivedEntityNode.archive       14 WorldUtils.archiveCache     15 SecondaryTextureBuilder.archive
 * 16 MobileEntity.archive, CacheKey.archive (models)                 17 EntityNode.archiveCache
 * 18 CachedDataNode.archive           19 ScratchCache.archive        20 ClipLoader.archive
 * 21 IndexedNode.archive              22 CameraController.archiveCache  23 ResourceNode.archive
 * 24 EffectNode.archive               25 WorldMapLoader.archive (world map)  26 LocaleLoader.archive
 * 27 ParamLoader.archive              28 ConfigNode.archive (config: groups 1 underlays, 4 overlays,
 *    16, 26, 29, 30 lens flares, 32 body animation sets, 34, 35, 42 emitter types, 46 hitmarks, 47)   29 MusicNode.secondaryArchive (jingles)
 * 30 GLTextureBuilder.archive         31 PlaneHeights.archive        32 TooltipStyle.archive (tooltip sprites)
 * 33 FrameArchiveNode.frameArchive (animation frames)  34 BaseArchiveNode.baseArchive (frame bases)
 * 35 MapArchives.mapsArchive (maps: groups named m, l, n, um, ul + x_y)
 * 36 WorldUtils.streamedSoundArchive, GraphicsToolkit.sampleArchive (Vorbis sounds and samples)
 * 37 SoundArchiveNode.patchArchive (MIDI patches)  38 native libraries (not read)
 * 39 ArchiveNode.resourceArchive (named groups, file 0)  40 TextureArchiveNode.archive
 * 41 DisplayCache.archive   42 ArchiveTask.archive   43 ArchiveConfigNode.archive
 * 44 Node_Loader_Archive.archive   45 ScratchCache.surface (items)   46 npcs (NpcLoader)
 * 47 locs (ObjectDefinitionLoader)   48 texture records, group 0 file 0 (SpriteSetLoader)
 * 49 texture operation graphs (SpriteSetLoader)   50 sequences (Loaders)   51 param tables (ObjectLoader)
 * 52 variable definitions (DefinitionCache)
 */
public class client {
	// Counts the vertex group nodes registered globally (at most 32).
	static int vertexGroupNodeCount;
	static int pendingCount;
	/**
	 * One flag per interface group, the same length as ObjectLoader.widgetGrid; a set flag means
	 * that group's array is complete. WidgetArrays.initWidgetArrays replaces it, so every group is
	 * decoded again.
	 */
	static boolean[] loadedGroups;
	// Component settings the server sets, by ((long) component id << 32) + child index.
	static HashTable componentSettings = new HashTable(512);

	/**
	 * Loads the components of an interface group once its files are at hand: each file is a
	 * component (Widget.decode), whose place in the group gives it its id. False for a group the
	 * archive lacks.
	 */
	static final boolean loadWidgetGroup(int group, byte guard) {
		ArchiveCache2 archive = ArchiveHolder.interfaceArchive;
		// Made on first use if initWidgetArrays has not run yet; an existing grid is kept.
		if (loadedGroups == null) {
			int groups = archive.getGroupCount(-1);
			loadedGroups = new boolean[groups];
			if (ObjectLoader.widgetGrid == null)
				ObjectLoader.widgetGrid = new Widget[groups][];
		}
		// Out-of-range groups, negative ones included, give false instead of throwing.
		if (group < 0 || group >= loadedGroups.length)
			return false;
		// A loaded group is returned as it is, with whatever state its components have been given
		// since.
		if (loadedGroups[group])
			return true;
		int count = archive.getFileCount((byte) -82, group);
		// Every file must be present before any is decoded, so a group is never stored half built.
		// On a missing file the flag stays false and a later call tries again.
		for (int file = 0; file < count; file++)
			if (archive.getFile(group, file) == null)
				return false;
		Widget[] widgets = new Widget[count];
		for (int file = 0; file < count; file++) {
			widgets[file] = new Widget();
			// decode does not set the id, so it is set first: group 548 and file 12 give 548 *
			// 65536 + 12 = 35913740.
			widgets[file].id = (group << 16) + file;
			// The group is passed so that opcode 4 makes parent ids in this same group.
			widgets[file].decode(new Buffer(archive.getFile(group, file)), group);
		}
		// Grid first and flag second, so a set flag always has its array.
		ObjectLoader.widgetGrid[group] = widgets;
		loadedGroups[group] = true;
		return true;
	}

	/**
	 * The component with the given id (interface in the top 16 bits), or null.
	 */
	static final Widget getWidget(int id, int guard) {
		// This is an arithmetic shift, so an id with the top bit set, such as -1, gives a negative
		// group and null. Id 0x02240005 gives group 548, file 5.
		int group = id >> 16;
		int file = id & 0xffff;
		// May decode the group now; gives null while its files are not all present.
		if (group < 0 || !loadWidgetGroup(group, (byte) -119))
			return null;
		Widget[] widgets = ObjectLoader.widgetGrid[group];
		// A file number past the group's count gives null.
		return file < widgets.length ? widgets[file] : null;
	}

	static final FlagsNode getSettings(Widget widget) {
		// Key example: id 5 and childIndex 2 give 5 * 2^32 + 2, while a file component's
		// childIndex of -1 gives 5 * 2^32 - 1. Settings the server has set win over the
		// component's own.
		FlagsNode settings = (FlagsNode) componentSettings.get(((long) widget.id << 32) + widget.childIndex, true);
		return settings != null ? settings : widget.settings;
	}

	static final boolean isHidden(Widget widget) {
		return widget.hidden;
	}

	/**
	 * The component the widget's interface is opened in, for a top-level component; else null.
	 */
	static final Widget getDynamicParent(Widget widget) {
		// Only a top-level component can be the root of an opened interface; a nested one gives
		// null.
		if (widget.parentId != -1)
			return null;
		// An unsigned shift here, so the top bit counts toward the interface id.
		int interfaceId = widget.id >>> 16;
		HashTableIterator iterator = new HashTableIterator(ModelLoader2.sharedTable);
		// Walks every open-interface node; each key is the container the interface is open in, and
		// the first match wins. getWidget may have to load the container's group.
		for (OpenInterfaceNode node = (OpenInterfaceNode) iterator.first(5); node != null; node = (OpenInterfaceNode) iterator.next(-63))
			if (node.interfaceId == interfaceId)
				return getWidget((int) node.key, 115);
		return null;
	}

	/**
	 * Lays out an interface group in the box at x, y: the components under parentId that are not
	 * hidden, containers with their static and dynamic children and the interface opened in them
	 * (scrolled by the container). Each top-level component of the root group gets the next clip
	 * slot, holding its screen box for the redraw code.
	 */
	static final void openWidget(Widget[] group, int parentId, int y, int viewportHeight, int cameraX, int cameraY, int layer, int status, int height, int width, int viewportWidth, int x) {
		// Only a root call (parentId -1) resets the counter and hands out slots; a call for any
		// other parent lays out without slots.
		if (parentId == -1)
			ClipRegions.unusedCounter = 0;
		layOut(group, parentId, x, y, parentId == -1);
	}

	private static void layOut(Widget[] group, int parentId, int x, int y, boolean root) {
		// Uses the same filter as WidgetDrawer.draw, so layout and drawing agree on which
		// components exist; a hidden container hides its whole subtree.
		for (int index = 0; index < group.length; index++) {
			Widget widget = group[index];
			if (widget == null || widget.parentId != parentId || isHidden(widget))
				continue;
			int left = x + widget.x;
			int top = y + widget.y;
			// Slots go in array order to the root's top-level components until
			// ClipAnimable.rectangles is full; any later ones keep whatever slot they had. Each
			// Rectangle is made once and then reset in place.
			if (root && ClipRegions.unusedCounter < ClipAnimable.rectangles.length) {
				widget.slot = ClipRegions.unusedCounter++;
				if (ClipAnimable.rectangles[widget.slot] == null)
					ClipAnimable.rectangles[widget.slot] = new Rectangle();
				ClipAnimable.rectangles[widget.slot].setBounds(left, top, widget.width, widget.height);
			}
			if (widget.type == 0) {
				// Scroll moves the contents up: a container at top 100 with scrollY 40 places its
				// children from 60.
				int innerTop = top - widget.scrollY;
				// root is false here, so nested components never take a slot.
				layOut(group, widget.id, left, innerTop, false);
				if (widget.children != null)
					layOut(widget.children, widget.id, left, innerTop, false);
				OpenInterfaceNode node = (OpenInterfaceNode) ModelLoader2.sharedTable.get(widget.id, true);
				// An opened interface whose files are not all present is left out of this layout.
				if (node != null && loadWidgetGroup(node.interfaceId, (byte) -119))
					layOut(ObjectLoader.widgetGrid[node.interfaceId], -1, left, innerTop, false);
			}
		}
	}

	/**
	 * Whether the tile is in the view's visible set (the tiles around the camera's tile).
	 */
	static final boolean isTileVisible(int x, int plane, int y, int guard) {
		boolean[][][] tiles = CharDefinitionLoader.walkableFlags;
		int range = Node_ClanUpdate_Value.unusedCounterB;
		// Tile coordinates become indices into a window of flags centred on the camera's tile:
		// range 25, camera tile 3200 and x 3190 give viewX 15.
		int viewX = x - CameraState.tileX + range;
		int viewY = y - DisplayListHandle.unusedCount + range;
		// Null flags, a bad plane or a tile outside the window read as not visible instead of
		// throwing.
		if (tiles == null || plane < 0 || plane >= tiles.length || viewX < 0 || viewY < 0 || viewX >= tiles[plane].length || viewY >= tiles[plane][viewX].length)
			return false;
		return tiles[plane][viewX][viewY];
	}

	/**
	 * A line on the client's state for error reports.
	 */
	final String describe(int guard) {
		// Works before any toolkit exists, reporting "none".
		return "state " + ClientGlobals.gameState + ", toolkit " + (WorldUtils.graphicsToolkit == null ? "none" : WorldUtils.graphicsToolkit.getClass().getName());
	}

	/**
	 * One entry per archive id, 0 to 52; the archive table must list at least this many.
	 */
	static final int ARCHIVES = 53;
	private static ArchiveCache2[] archives;
	private static CachedArchiveProvider[] providers;
	private static NetworkRequester requester;
	private static DiskCacheWorker diskWorker;
	/**
	 * Index stores for archives 0 to 52, with tableStore holding the reference tables (id 255);
	 * all of them share one data file.
	 */
	private static CacheKey[] stores;
	private static CacheKey tableStore;
	/**
	 * Kept across ticks while the server's answer is pending.
	 */
	private static BufferRequestCachedNode tableRequest;
	private static FadeTransitionThread loadingScreen;
	/**
	 * Step 0 fetches the table, 1 loads the archives and 2 loads sprites and fonts; one step can
	 * follow another in the same tick.
	 */
	private static int loadStep;
	// Lines typed on standard input, handed to the console on the next tick.
	private static final ConcurrentLinkedQueue<String> consoleLines = new ConcurrentLinkedQueue<String>();

	/**
	 * Starts the client: args are the server's host and port (else the settings client.host and
	 * client.port, default this machine); the cache folder is the setting client.cache.
	 */
	public static void main(String[] args) throws Exception {
		// The properties are set before anything is built, so the settings read later see the
		// arguments.
		if (args.length > 0)
			System.setProperty("client.host", args[0]);
		if (args.length > 1)
			System.setProperty("client.port", args[1]);
		// Kept so that describe can be called for error reports from drawFrame.
		Node_TextureOp_PerlinNoise.client = new client();
		// The canvas size is fixed here and reused for the toolkit and for the replacement canvas
		// in prepareCanvas.
		SpriteCatalog.canvasWidth = 765;
		SpriteCatalog.canvasHeight = 503;
		Frame frame = new Frame("Game client");
		Canvas canvas = new Canvas();
		canvas.setSize(SpriteCatalog.canvasWidth, SpriteCatalog.canvasHeight);
		frame.add(canvas);
		frame.pack();
		frame.setResizable(false);
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent event) {
				System.exit(0);
			}
		});
		frame.setVisible(true);
		FrameHolder.gameFrame = frame;
		GameInputStream.canvas = canvas;
		ListenerState.canvasListener = SceneData.createListener(canvas, true);
		// The canvas's focus, kept in ClientEvents.focused for the focus packet.
		canvas.addFocusListener(new ClientEvents());
		RendererState.canvasRenderer = ItemModelBuilder.createRenderer(canvas, true, (byte) 74);
		SignLink signLink = new SignLink();
		SignLinkNode.signLink = signLink;
		// The console's log (Node_OggStream.logMessage) is kept in the cache folder.
		Node_Output_File.logFile = new java.io.FileOutputStream(new java.io.File(signLink.cacheDir, "console.log"), true);
		RenderableTileHandler_Plain.initKeyCodeMap((byte) 7);
		AbstractRenderer_Animated.updateMaxMemory(0);
		ClientInfoHolder.clientInfo = new MachineInfoNode(true, signLink);
		AnimationState.initAudio(22050, true, 2);
		// Slot 0 mixes the sound effects and emitters, slot 1 the music and the videos' sound.
		CacheState.soundMixer = ParamsCachedNode.createMixer(0, canvas, signLink, (byte) 0, 22050);
		CacheState.audioMixer = ParamsCachedNode.createMixer(1, canvas, signLink, (byte) 0, 22050);
		NodeCache.activePlayer = new MidiSynthesizer();
		// The MIDI player feeds the music mixer from the start.
		CacheState.audioMixer.addStream(NodeCache.activePlayer);
		PreferencesNode.preferences = new Node_Settings();
		FileLoader.loadFileData((byte) -80);
		ServerConfig.activeGame = new SceneSettings("game", "Game", 0);
		// The data file is shared by every store; store 255 holds the reference tables.
		SeekableFile data = signLink.openCacheFile("cache.dat", -1L);
		stores = new CacheKey[ARCHIVES];
		// One index file per archive id; the table store, id 255, is made the same way.
		for (int id = 0; id < ARCHIVES; id++)
			stores[id] = new CacheKey(id, data, signLink.openCacheFile("cache.idx" + id, 1048576L), 1000000);
		tableStore = new CacheKey(255, data, signLink.openCacheFile("cache.idx255", 1048576L), 500000);
		requester = new NetworkRequester();
		diskWorker = new DiskCacheWorker();
		CachedArchiveProvider.sharedDiskCache = diskWorker;
		loadingScreen = new FadeTransitionThread();
		// Started on its own thread before the loop, so the loading screen keeps running while
		// load waits between ticks.
		signLink.startThread(loadingScreen, true, 5);
		// Reads standard input on its own thread, because readLine blocks; lines go through the
		// concurrent queue to tick, which runs them on the game thread. End of input or an I/O
		// error simply ends the reader.
		Thread console = new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String line; (line = in.readLine()) != null;)
						consoleLines.add(line);
				} catch (java.io.IOException exception) {
				}
			}
		}, "console");
		// A daemon thread, so a blocked read does not by itself keep the JVM running.
		console.setDaemon(true);
		console.start();
		// The target time moves on by 20 ms per tick from the start, not from when a tick ends, so
		// a long tick shortens the next wait.
		for (long next = Clock.now(14080);; next += 20L) {
			tick();
			// Loading states draw nothing here; the loading screen's thread shows their progress.
			if (!CanvasInput.isLoadingState(0, ClientGlobals.gameState))
				drawFrame();
			CameraReset2.pause(next - Clock.now(14080), 0);
		}
	}

	/** One game tick (20 ms). */
	private static void tick() {
		// The updates the next frame hands to the scene's sound emitters (FrameRenderer).
		FrameCounter.pendingUpdates++;
		// Input is taken first so that the rest of the tick sees this tick's events.
		RendererState.canvasRenderer.handleInput(0);
		MouseClickQueue.takeEvents(RendererState.canvasRenderer);
		ListenerState.canvasListener.takeKeys();
		// providers stays null until step 0 of load has read the archive table.
		if (providers != null)
			for (int id = 0; id < ARCHIVES; id++)
				providers[id].processPendingRequests(14);
		for (String line; (line = consoleLines.poll()) != null;)
			Node_Console.runCommand(line);
		// While loading, nothing else in the tick runs.
		if (CanvasInput.isLoadingState(0, ClientGlobals.gameState)) {
			load();
			return;
		}
		// The world list is fetched in the login state; its worlds' ping pass runs here.
		if (ClientGlobals.gameState == 3)
			WorldListLoader.fetchWorldList();
		PendingLoader.processPendingLoads(-112);
		// The scene loads of states 4, 8, 10 and 12 (MapRegionLoader.sendMapRegion).
		if (ClientGlobals.gameState == 4 || ClientGlobals.gameState == 8 || ClientGlobals.gameState == 10 || ClientGlobals.gameState == 12)
			SceneLoader.load();
		LoginHandler.processLogin();
		// While a login is in progress the connection carries its answer, not ciphered packets.
		if (LoginProgress.step == 0 && SessionHandler.connection.stream != null)
			Texture3D.processNetworkTick((byte) -99);
		BitPackedFlags.updateMusic();
		Node_OggStream.updateTvSessions((byte) 12);
		BufferObject.flushPendingRequests((byte) 106, false);
	}

	// When the last frame was drawn (Clock.now).
	private static long lastFrameTime;

	/**
	 * One frame: in game, the whole buffer cleared (la, GA, as buildMinimap leaves it) and the
	 * game's frame, which takes the time since the last one; then the buffer shown.
	 */
	private static void drawFrame() {
		long now = Clock.now(14080);
		// Before the local player exists, the buffer is only presented.
		if (Texture.localPlayer != null) {
			WorldUtils.graphicsToolkit.la();
			WorldUtils.graphicsToolkit.GA(0xff000000);
			// The elapsed time is 0 on the first frame.
			FrameRenderer.renderFrame(lastFrameTime == 0 ? 0 : now - lastFrameTime, -1);
		}
		// Updated even without a local player, so the first game frame gets only the time since
		// the last presented frame.
		lastFrameTime = now;
		// A failed present is reported and the loop goes on.
		try {
			WorldUtils.graphicsToolkit.present(-23395);
		} catch (ToolkitException exception) {
			GroundItemNode.reportError(1, "present " + Node_TextureOp_PerlinNoise.client.describe(-17), exception);
		}
	}

	/**
	 * The loading steps of game state 0: the archives' table from the server, the archives, every
	 * group of them into the disk cache, the toolkit, the definition loaders and the sprite and
	 * font stores; then the login screen (state 3).
	 */
	private static void load() {
		if (loadStep == 0) {
			// The request is sent once; later ticks only poll it.
			if (tableRequest == null) {
				loadingScreen.startTransition("Fetching the archive table", true, Clock.now(14080), TimingRegistry.timingTable[0], 0);
				tableRequest = requester.request(255, 0, true, 255, (byte) 0);
			}
			if (tableRequest.pending)
				return;
			Buffer table = new Buffer(ActionQueue.decompress(tableRequest.getData(true), 7));
			// The first byte is the entry count, and only 53 entries are read even if there are
			// more. Each entry is 4 + 4 + 64 = 72 bytes, so 53 entries take 3816 bytes after the
			// count.
			if (table.readUByte() < ARCHIVES)
				throw new RuntimeException("archive table too short");
			providers = new CachedArchiveProvider[ARCHIVES];
			archives = new ArchiveCache2[ARCHIVES];
			for (int id = 0; id < ARCHIVES; id++) {
				int crc = table.readInt(123);
				int version = table.readInt(123);
				byte[] digest = new byte[64];
				table.readBytes(digest, 0, false, 64);
				// Each archive's provider gets the CRC, digest and version from the table, along
				// with the shared stores, requester and disk worker.
				providers[id] = new CachedArchiveProvider(id, stores[id], tableStore, requester, diskWorker, crc, digest, version, true);
				archives[id] = new ArchiveCache2(providers[id], false, 1);
			}
			// The holder fields are set as soon as the archives exist, before any of them is
			// loaded.
			setArchiveHolders(archives);
			loadStep = 1;
		}
		if (loadStep == 1) {
			boolean loaded = true;
			int percent = 0;
			// There is no early exit: every archive is driven each tick, and percent is the plain
			// mean, so a sum of 2650 gives 50.
			for (int id = 0; id < ARCHIVES; id++) {
				if (!archives[id].ensureAllLoaded((byte) 100))
					loaded = false;
				percent += archives[id].getPercentComplete(false);
			}
			loadingScreen.startTransition("Loading archives", true, Clock.now(14080), TimingRegistry.timingTable[1], percent / ARCHIVES);
			if (!loaded)
				return;
			loadingScreen.startTransition("Loading sprites and fonts", true, Clock.now(14080), TimingRegistry.timingTable[2], 0);
			// The loaders come before the toolkit, because GraphicsToolkit.create takes
			// TextureController.textureSource, which createLoaders sets.
			createLoaders(archives);
			// The toolkit the player asked for, read as ResourceCache.refreshDisplay reads it.
			WorldUtils.graphicsToolkit = GraphicsToolkit.create(PreferencesNode.preferences.toolkitPreference.getValue(480102311), 0, archives[36], SpriteCatalog.canvasHeight, TextureController.textureSource, (byte) 52, SpriteCatalog.canvasWidth, GameInputStream.canvas);
			ToolkitResource.init(0, WorldUtils.graphicsToolkit);
			// No return here, so step 2 can start in the same tick.
			loadStep = 2;
		}
		// Polled every tick until the sprite caches report done.
		if (loadStep == 2 && IndexBuffer.loadSpriteCaches((byte) -116)) {
			loadingScreen.requestStop(100);
			// The login screen's music (ItemModelBuilder.setGameState); the name is a choice.
			SpriteSetLoader.lastLoadedIndex = MusicNode.archive.getGroupId("title", (byte) 113);
			ItemModelBuilder.setGameState(1, 3);
		}
	}

	/**
	 * Wires the archives to holder fields by id; 38 is left out, and 46 to 52 go straight to the
	 * loaders in createLoaders.
	 */
	private static void setArchiveHolders(ArchiveCache2[] a) {
		CacheState.archiveCache = a[0];
		Cell.archive = a[1];
		StreamNode.archive = a[2];
		FontLoader.archive = ArchiveHolder.archiveCache = a[3];
		MusicNode.archive = RegionArchives.archive = a[4];
		SkyboxLoader.archive = a[5];
		ArchiveHolder.interfaceArchive = a[6];
		SoundNode.archive = SoundArchives.instrumentArchive = a[7];
		SpriteCatalog.archive = a[8];
		ClientRuntimeException.archive = a[9];
		ScriptLoader.archive = a[10];
		RegistryNode.archive = a[11];
		ArchiveNode.archive = a[12];
		ArchivedEntityNode.archive = a[13];
		WorldUtils.archiveCache = a[14];
		SecondaryTextureBuilder.archive = a[15];
		MobileEntity.archive = CacheKey.archive = a[16];
		EntityNode.archiveCache = a[17];
		CachedDataNode.archive = a[18];
		ScratchCache.archive = a[19];
		ClipLoader.archive = a[20];
		IndexedNode.archive = a[21];
		CameraController.archiveCache = a[22];
		ResourceNode.archive = a[23];
		EffectNode.archive = a[24];
		WorldMapLoader.archive = a[25];
		LocaleLoader.archive = a[26];
		ParamLoader.archive = a[27];
		ConfigNode.archive = a[28];
		MusicNode.secondaryArchive = a[29];
		GLTextureBuilder.archive = a[30];
		PlaneHeights.archive = a[31];
		TooltipStyle.archive = a[32];
		FrameArchiveNode.frameArchive = a[33];
		BaseArchiveNode.baseArchive = a[34];
		MapArchives.mapsArchive = a[35];
		WorldUtils.streamedSoundArchive = a[36];
		SoundArchiveNode.patchArchive = a[37];
		ArchiveNode.resourceArchive = a[39];
		TextureArchiveNode.archive = a[40];
		DisplayCache.archive = a[41];
		ArchiveTask.archive = a[42];
		ArchiveConfigNode.archive = a[43];
		Node_Loader_Archive.archive = a[44];
		ScratchCache.surface = a[45];
	}

	/**
	 * Order matters where one loader takes another: paramLoader comes before the item loader, and
	 * textureSource, set last, must exist before load creates the toolkit.
	 */
	private static void createLoaders(ArchiveCache2[] a) {
		SceneSettings game = ServerConfig.activeGame;
		int language = LanguageSettings.collator;
		PacketBuffer.objectDefinitionLoader = new ObjectDefinitionLoader(game, language, true, a[47], a[16]);
		ParamStore.paramLoader = new ParamLoader(a[28]);
		StandardSprite.itemLoader = new ItemDefinitionLoader(game, language, true, ParamStore.paramLoader, a[45], a[16]);
		AudioPan.definitionLoader = new SpotEffectLoader(a[28]);
		AnimableUtil.noise = new RandomNoise(a[16]);
		SystemProperties.cursors = new CursorLoader(a[28], a[8]);
		SpriteLoaders.loader = new FrameGroupLoader(a[28]);
		MapLoaders.loader = new CachedNodeCache(0, a[28], null);
		Loaders.sequenceLoader = new Loaders(a[50]);
		Opal.paramTableLoader = new ObjectLoader(game, language, a[51]);
		VarStore.varLoader = new DefinitionCache(game, language, a[52]);
		GameState.varProvider = new VarProvider(VarpValues.values);
		BufferedConnection.npcDefinitions = new NpcLoader(a[46]);
		BodyPartDefinition.loader = new BodyPartLoader(a[28]);
		SoundLoaders.loader = new CacheLoader(game, language, a[28]);
		VerticalAlignment.loader = new CharDefinitionLoader(game, language, a[28]);
		LoaderRegistry.planeHeightsLoader = new DefinitionLoader(game, language, a[28]);
		CameraState.dualCache = new DualCache(game, language, a[28], a[8]);
		ClientCaches.regionCache = new MapRegionCache(game, language, a[28]);
		ClientCaches.regionCache.markKeptVarps(0);
		CameraTarget.modelLoader = new ModelLoader3(game, language, a[28]);
		ResourceNodeRender.layoutState = new LayoutState(a[28]);
		TextureStore.textureLoader = new TextureStore(a[28]);
		FloorStore.underlayLoader = new UnderlayStore(a[28]);
		HitmarkLoader.hitmarkTable = new ArchiveCache(game, language, a[28], a[8]);
		TextureController.textureSource = new SpriteSetLoader(a[48], a[49], a[8]);
	}


	/**
	 * Gives the game a fresh canvas in the window, the size of the old one (ProjectileCachedNode
	 * .resetDisplay, when the toolkit changes: a toolkit may keep hold of the canvas it drew on).
	 */
	final void prepareCanvas(byte guard) {
		Canvas old = GameInputStream.canvas;
		Canvas canvas = new Canvas();
		canvas.setSize(SpriteCatalog.canvasWidth, SpriteCatalog.canvasHeight);
		Frame frame = FrameHolder.gameFrame;
		if (frame != null) {
			// The new canvas takes the old one's place in the focus too (now, or when the window is next focused).
			boolean hadFocus = old != null && frame.getMostRecentFocusOwner() == old;
			if (old != null)
				frame.remove(old);
			frame.add(canvas);
			// validate lays out the frame again so the new canvas gets its place and size.
			frame.validate();
			if (hadFocus)
				canvas.requestFocusInWindow();
		}
		// The global points at the new canvas even when there is no frame to hold it.
		GameInputStream.canvas = canvas;
	}
}
