/*
 * Draws the game frame into a 765 × 503 PureJavaToolkit and counts its pixels to check the result.
 * writeCache writes the server's cache once and creates the toolkit that every test shares, also
 * as WorldUtils.graphicsToolkit; archive(id) reads reference tables and groups from that
 * directory. openRoot clears the interface, sprite and layout statics and passes the root
 * interface packet to PacketParser, and the interface tests call it first. Each drawing test makes
 * the same two toolkit calls with 0xff000000 before it draws, then reads toolkit.pixels directly,
 * 765 to a row.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The game frame, from the stand-in's cache (written once, read as it serves it): the
 * root interface the server opens, drawn into the toolkit's pixels, and an interface
 * opened in its container; the minimap built from the region's tile colours and drawn in its
 * component; an actor's overhead point projected over it.
 */
class FrameTest {
	@TempDir
	static File cacheDir;
	static PureJavaToolkit toolkit;

	@BeforeAll
	static void writeCache() throws IOException {
		server.StandInServer.start(cacheDir, 0).close();
		// Cast to PureJavaToolkit so tests can read its pixels array; the scene is 765 wide and
		// 503 high.
		toolkit = (PureJavaToolkit) GraphicsToolkit.create(0, 0, null, 503, null, (byte) 52, 765, null);
		WorldUtils.graphicsToolkit = toolkit;
	}

	static ArchiveCache2 archive(int id) throws IOException {
		byte[] table = Files.readAllBytes(new File(cacheDir, "255/" + id + ".dat").toPath());
		Archive index = new Archive(table, ChecksumHelper.computeChecksum(table.length, -63, table), null);
		return new ArchiveCache2(new EntityPool() {
			int lookupIndex(int key, int slot) {
				return 100;
			}

			byte[] readBytes(int group, byte check) {
				try {
					return Files.readAllBytes(new File(cacheDir, id + "/" + group + ".dat").toPath());
				} catch (IOException exception) {
					return null;
				}
			}

			Archive getArchive(int i) {
				return index;
			}

			void updateEntry(int index, int value) {
			}
		}, false, 0);
	}

	/**
	 * Counts pixels in the half-open box x1 to x2 by y1 to y2 whose low 24 bits equal rgb, so
	 * alpha is ignored.
	 */
	private static int count(int x1, int y1, int x2, int y2, int rgb) {
		int n = 0;
		for (int y = y1; y < y2; y++)
			for (int x = x1; x < x2; x++)
				n += (toolkit.pixels[x + y * 765] & 0xffffff) == rgb ? 1 : 0;
		return n;
	}

	// The stand-in's root interface packet: root interface 0, the scene under it.
	private static void openRoot() throws IOException {
		ArchiveHolder.interfaceArchive = archive(6);
		SpriteCatalog.archive = archive(8);
		ArchiveHolder.archiveCache = archive(3);
		// These statics are cleared so the packet loads the interface groups, widget grid and
		// sprites afresh, with no root open (-1).
		client.loadedGroups = null;
		ObjectLoader.widgetGrid = null;
		SceneData.locTiles = null;
		MinimapHolder.minimapSprite = null;
		StandardSprite.itemLoader = null;
		SpriteCatalog.screenWidth = 765;
		SpriteCatalog.screenHeight = 503;
		FileOnDisk.lastReloadId = AnimationCache.rootInterfaceId = -1;
		// A fresh table of opened interfaces, so none from an earlier test remain.
		ModelLoader2.sharedTable = new HashTable(8);
		ServerConnection connection = new ServerConnection();
		connection.lastPacket = ViewportLayout.incomingPacket;
		// Only byte 2 of the packet's buffer is set; the fields read from the otherwise zero
		// buffer give root interface 0, as asserted below.
		connection.packetBuffer.buffer[2] = 1;
		PacketParser.handlePacket(connection);
	}

	@Test
	void rootInterfacePacketOpensTheInterfaceTheFrameDraws() throws IOException {
		openRoot();
		assertEquals(0, AnimationCache.rootInterfaceId);
		// Laid out on the screen by its anchors: the minimap 10 from the right edge, the panel at the bottom.
		assertEquals(765 - 152 - 10, client.getWidget(5, 0).x);
		assertEquals(503 - 60, client.getWidget(0, 0).y);
		// Widget ids of interfaces that are not open give null.
		assertNull(client.getWidget(2 << 16, 0));
		assertNull(client.getWidget(0x7fff << 16, 0));

		toolkit.la();
		toolkit.GA(0xff000000);
		RegionState2.refreshInterface(0);
		// The panel's box, its text in block glyphs, its sprite.
		assertEquals(0xff4a3f2e, toolkit.pixels[300 + 500 * 765]);
		// More than 100 yellow pixels must fall in the panel's text row.
		assertTrue(count(12, 443, 412, 467, 0xffff00) > 100);
		// The 16 × 16 sprite fills its box completely in one colour.
		assertEquals(16 * 16, count(12, 475, 28, 491, 0x3080e0));
		// The scene box is cleared to black.
		assertEquals(0xff000000, toolkit.pixels[300 + 200 * 765]);
	}

	@Test
	void interfaceOpenedInAComponentIsDrawnThereUntilItsClosing() throws IOException {
		openRoot();
		// The stand-in's packets: interface 1 opened in the root's component 6 (a box at 10, 10),
		// then its closing, both with the component's id first.
		ServerConnection connection = new ServerConnection();
		connection.lastPacket = CacheEntry.incomingPacket;
		// Byte 3 holds component 6 and byte 5 interface 1; the bytes around them stay zero.
		connection.packetBuffer.buffer[3] = 6;
		connection.packetBuffer.buffer[5] = 1;
		PacketParser.handlePacket(connection);
		// The opened interface is kept in sharedTable under its component's id.
		assertEquals(1, ((OpenInterfaceNode) ModelLoader2.sharedTable.get(6, true)).interfaceId);
		toolkit.la();
		toolkit.GA(0xff000000);
		RegionState2.refreshInterface(0);
		// Its box fills the container; its text, laid out in the box's centre, is drawn over it.
		int text = count(10, 10, 230, 50, 0xffffff);
		// Every white pixel of the box lies in the centred strip, so the text sits in the middle.
		assertTrue(text > 50 && count(40, 24, 200, 36, 0xffffff) == text);
		// Every other pixel of the 220 × 40 box has the box colour.
		assertEquals(220 * 40 - text, count(10, 10, 230, 50, 0x2a4a6e));

		connection.lastPacket = Plane.incomingPacket;
		// The closing packet reuses the connection's buffer, rewound so it reads the same
		// component id.
		connection.packetBuffer.position = 0;
		PacketParser.handlePacket(connection);
		assertNull(ModelLoader2.sharedTable.first(0));
		toolkit.la();
		toolkit.GA(0xff000000);
		RegionState2.refreshInterface(0);
		assertEquals(220 * 40, count(10, 10, 230, 50, 0));
	}

	@Test
	void minimapIsBuiltFromTheTileColoursAndTurnsInItsComponent() throws IOException {
		ArchiveCache2 config = archive(28);
		ArchiveCache2 maps = archive(35);
		SpriteLoader.resetState((byte) -60);
		// Fresh tile, plane and flag arrays for four planes of 104 × 104 tiles, which decodeRegion
		// and renderPlanes fill.
		SceneData.locTiles = new LocTile[4][104][104];
		PlaneHeights.planes = new Plane[4];
		TileFlagStore.tileFlags = new byte[4][104][104];
		for (int plane = 0; plane < 4; plane++) {
			WidgetUtils.wrappers[plane] = new ExceptionWrapper();
			WidgetUtils.wrappers[plane].flags = new int[104][104];
		}
		// The region's map file at the scene's corner, as SceneLoader.load builds it.
		MapRegion region = new MapRegion(4, 104, 104, false, new TextureStore(config), new UnderlayStore(config));
		region.decodeRegion(3200, 3200, (byte) -128, new Buffer(maps.getFile(maps.getGroupId("m50_50", (byte) 42), 0)), 0, WidgetUtils.wrappers, 0);
		region.renderPlanes(toolkit, WidgetUtils.wrappers, false, null);
		region.computeLighting(null, null, true, toolkit);
		ModelLoader3.terrainLevel = 0;
		// buildMinimap must return true for plane 0 before the component has a map to draw.
		assertTrue(Node_TextureOp_Wave.buildMinimap(0, toolkit, (byte) 0));

		// The player on tile (20, 20), the camera turned a quarter: north points right.
		Player player = new Player();
		player.x = player.z = 20 * 512 + 256;
		Texture.localPlayer = player;
		// Walker in view two tiles east, marked as the NPCs are.
		Player walker = new Player();
		walker.x = player.x + 2 * 512;
		walker.z = player.z;
		PlayerStore.players[1] = player;
		PlayerStore.players[5] = walker;
		ScreenList.screenIndicies[0] = 1;
		ScreenList.screenIndicies[1] = 5;
		ScreenCounter.screenCount = 2;
		ToneSynthesizerSimple.stateMode = 1;
		CachedRotation.yaw = 4096;
		MinimapDrift.angleOffset = 0;
		VolumeControl.scale = 0;
		Widget minimap = new Widget();
		minimap.type = 8;
		minimap.width = minimap.height = 200;
		toolkit.la();
		toolkit.GA(0xff000000);
		WidgetDrawer.drawWidgets(-1, 0, (byte) -77, -1, 200, 0, false, 200, 0, -1412584499, new Widget[] { minimap });
		int[] rgb = BodyPartDefinition.rgbTable;
		// The expected colours go through the same rgbToHsl and rgbTable as the drawing, so they
		// compare exactly.
		int underlay = rgb[ViewportLayout.rgbToHsl(0x3c8c28, (byte) -122)] & 0xffffff;
		int overlay = rgb[ViewportLayout.rgbToHsl(0x8c7850, (byte) -122)] & 0xffffff;
		// The player's mark at the centre; 4 pixels a tile, as EntityNode.drawRotatedSprite places
		// marks: tile (31, 31), in the overlay's square, 44 pixels north and east, so right and
		// down; tile (15, 15) up and left.
		assertEquals(0xffffff, toolkit.pixels[100 + 100 * 765] & 0xffffff);
		assertEquals(overlay, toolkit.pixels[100 + 46 + (100 + 46) * 765] & 0xffffff);
		assertEquals(underlay, toolkit.pixels[100 - 20 + (100 - 20) * 765] & 0xffffff);
		// The walker's yellow mark: two tiles east, with north turned to the right, is two tiles
		// down, 8 pixels at 4 pixels a tile.
		assertEquals(0xffff00, toolkit.pixels[100 + (100 + 8) * 765] & 0xffffff);
		ScreenCounter.screenCount = 0;
		// Cleared so later tests do not visit these players.
		PlayerStore.players[1] = PlayerStore.players[5] = null;
		// Outside the component nothing is drawn.
		assertEquals(0, count(200, 0, 300, 200, underlay));
	}

	@Test
	void overheadPointIsProjectedOverTheActor() {
		PlaneHeights.planes = null;
		NativeResource.regionParamX = CameraConstants.regionParamY = 104;
		// The camera level on the ground, 2048 south of tile (20, 20)'s centre, looking north.
		AudioRotation camera = toolkit.x();
		camera.setRotationXYZ(20 * 512 + 256, 0, 20 * 512 + 256 - 2048, 0, 0, 0);
		toolkit.a(camera);
		Player walker = new Player();
		walker.x = 21 * 512 + 256;
		walker.z = 20 * 512 + 256;
		// As drawActorOverlays asks for it over the 765 x 503 scene box, scale 256 (1:1).
		HealthBar.renderActorLabel(256, (byte) -69, 765 >> 1, 256, 0, 503 >> 1, walker);
		// A tile east at depth 2048, the scene's scale 512: 128 pixels right of the box's centre.
		assertEquals(382 + 128, ViewportState.offsets[0]);
		// Vertically the point lands on the box's centre row, 503 >> 1 = 251.
		assertEquals(251, ViewportState.offsets[1]);
	}

	@Test
	void cameraIsPlacedAtTheScenesDistanceFromThePointItFollows() {
		// As the scene pass places it (mode 1): yaw a quarter turn, pitch 2048 (an eighth), the
		// distance its zoom gives, (3 * (2048 >> 3) + 600) << 2 = 5472, around the player on tile
		// (20, 20), 200 over the ground.
		int centre = 20 * 512 + 256;
		TexturedGLSprite.updateAudioListener(4096, 512, (3 * (2048 >> 3) + 600) << 2, (byte) 96, centre, centre, -200, 2048);
		// 5472 at 45 degrees: 3869 east of the player and 3869 above him, turned to him.
		assertEquals(centre + 3869, AudioRotation.targetX);
		// The camera's other coordinate stays at the player's centre, because the quarter-turn yaw
		// puts the whole horizontal offset on one axis.
		assertEquals(centre, VisibilityOption.destY);
		assertEquals(-200 - 3869, AudioListener.targetY);
		assertEquals(4096, AudioPan.yawAngle);
		assertEquals(2048, StandardDrawableModel.pitchAngle);
		assertEquals(256, Projection.scale);
	}
}
