/*
 * Checks switching toolkits through the console and what the GL, GLX and Direct3D toolkits put
 * into the jaggl and jagdx classes, read back through reflection on their private fields.
 * toolkitCommand sets every static the switch reads (canvas and listeners, archives of the
 * server's cache, definition loaders, preferences), runs the command and returns the new toolkit.
 * The other tests build on it or make a toolkit directly with GraphicsToolkit.create. Tests that
 * render set LocTile.planes only inside try and clear it in finally, so the static plane list does
 * not carry into later tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The toolkit the player chooses, and the GL and Direct3D classes it runs over the stand-ins. */
class ToolkitTest {

	/** A private field of a stand-in (owner null for a static): what it holds. */
	static Object held(Class<?> type, String name, Object owner) throws Exception {
		Field field = type.getDeclaredField(name);
		// setAccessible is needed because the fields read here are private.
		field.setAccessible(true);
		return field.get(owner);
	}

	static Map<?, ?> jaggl(String name) throws Exception {
		// jaggl.OpenGL keeps static maps; the tests read "programs", "images" and "buffers".
		return (Map<?, ?>) held(jaggl.OpenGL.class, name, null);
	}

	/** The console's toolkit command over the stand-in's cache, with what the switch reads as client.main sets it. */
	static GraphicsToolkit toolkitCommand(File cache, int type) throws Exception {
		// A minimap made by the toolkit the program ran on before.
		MinimapHolder.minimapSprite = GraphicsToolkit.create(0, 0, null, 8, null, (byte) 52, 8, null).a(8, 8, false);
		DefinitionsTest.cacheDir = cache;
		// Starting the server writes its cache files under cache. Closing it at once leaves those
		// files for DefinitionsTest.archive to read through cacheDir.
		server.StandInServer.start(cache, 0).close();
		// The game canvas with its listeners, as client.main makes them (no window: headless).
		GameInputStream.canvas = new java.awt.Canvas();
		ListenerState.canvasListener = SceneData.createListener(GameInputStream.canvas, true);
		RendererState.canvasRenderer = ItemModelBuilder.createRenderer(GameInputStream.canvas, true, (byte) 74);
		Node_TextureOp_PerlinNoise.client = new client();
		// The archives the switch reads: fonts and sprites, the toolkit's, and the loaders' (given its detail flags).
		ArchiveHolder.archiveCache = DefinitionsTest.archive(3);
		SpriteCatalog.archive = DefinitionsTest.archive(8);
		GraphicsToolkit.sampleArchive = DefinitionsTest.archive(36);
		ArchiveCache2 empty = DefinitionsTest.archive(0);
		ServerConfig.activeGame = new SceneSettings("game", "Game", 0);
		PacketBuffer.objectDefinitionLoader = new ObjectDefinitionLoader(ServerConfig.activeGame, 0, true, empty, empty);
		StandardSprite.itemLoader = new ItemDefinitionLoader(ServerConfig.activeGame, 0, true, new ParamLoader(empty), empty, empty);
		BufferedConnection.npcDefinitions = new NpcLoader(empty);
		AudioPan.definitionLoader = new SpotEffectLoader(empty);
		PreferencesNode.preferences = new Node_Settings();
		TextureController.textureSource = new SpriteSetLoader(DefinitionsTest.archive(48), DefinitionsTest.archive(49), SpriteCatalog.archive);

		java.awt.Canvas old = GameInputStream.canvas;
		Node_Console.runCommand("toolkit " + type);
		// The new canvas has the focus listener, once, as it has the others.
		assertNotSame(old, GameInputStream.canvas);
		// Exactly one ClientEvents focus listener is allowed; a second one would take every focus
		// event twice.
		assertEquals(1, java.util.Arrays.stream(GameInputStream.canvas.getFocusListeners()).filter(l -> l instanceof ClientEvents).count());
		assertEquals(type, PreferencesNode.preferences.toolkitPreference.getValue(480102311));
		// The old toolkit's minimap goes with it, to be built again on the new one.
		assertNull(MinimapHolder.minimapSprite);
		return WorldUtils.graphicsToolkit;
	}

	// Job: the console's toolkit command sets the preference and switches to the programmable GL
	// toolkit, whose set-up loads the underwater programs of archive 36 and uploads the water's
	// volume textures into jaggl under their names.
	@Test
	void toolkitCommandSwitchesAndTheProgramsAndVolumeTexturesLandInJaggl(@TempDir File cache) throws Exception {
		GLXToolkit toolkit = (GLXToolkit) toolkitCommand(cache, 5);
		assertTrue(toolkit.renderers[4].isReady((byte) 120));
		GLProgram program = (GLProgram) held(UnderwaterGlRenderer.class, "groundLitProgram", toolkit.renderers[4]);
		// The program uploaded under the program's id must be the "uw_ground_lit" file of archive
		// 36 byte for byte.
		assertArrayEquals(DefinitionsTest.archive(36).getFileByName("uw_ground_lit", "gl", 0), (byte[]) jaggl("programs").get(program.programId));
		Texture3D normals = (Texture3D) toolkit.textureLoader.normalMapB;
		// Image keys pack the texture id above bit 32 and the target value shifted left by 8.
		byte[] image = (byte[]) jaggl("images").get((long) normals.textureId << 32 | 32879 << 8);
		// There are 128 × 128 × 16 texels of two bytes each, 524288 bytes in all.
		assertEquals(128 * 128 * 16 * 2, image.length);
	}

	// Job: after a switch to GL, a ground tile of texture 0 (as LandscapeBuilder writes an overlay:
	// one triangle of the tile's vertices 0, 1, 2) is flushed on the tick and drawn in the frame
	// through its face set, whose bind has the texture built from the stand-in's texture graph
	// (archives 48 and 49) and uploaded to jaggl.
	@Test
	void glPlaneDrawsATexturedTileAndTheTexturePixelsLandInJaggl(@TempDir File cache) throws Exception {
		GLToolkit toolkit = (GLToolkit) toolkitCommand(cache, 1);
		GLPlane plane = (GLPlane) toolkit.buildPlane(1, 1, new int[2][2], new int[2][2], 512, 0, 0);
		plane.writeTile(0, 0, new int[] { 0, 512, 512 }, null, new int[] { 0, 0, 512 }, null, new int[] { 0 }, new int[] { 1 },
				new int[] { 2 }, new int[] { 0x3c8c }, null, new int[] { 0 }, new int[] { 512 }, 0, 0, 0, false);
		LocTile.planes = new Plane[] { plane };
		try {
			SceneRenderer.render(0, toolkit);
			toolkit.frameShown();
		} finally {
			LocTile.planes = null;
		}
		GLTexture texture = (GLTexture) ((ResourceCache) held(TextureLoader.class, "resourceCache", toolkit.textureLoader)).getCached(false, 0);
		assertNotNull(texture);
		// The 2D texture is 128 × 128 texels of four bytes, 65536 bytes.
		byte[] image = (byte[]) jaggl("images").get((long) texture.textureId << 32 | 3553 << 8);
		assertEquals(128 * 128 * 4, image.length);
		int lit = 0;
		// A texel counts as lit when any of its first three bytes is non-zero, so an all-black
		// upload fails the check.
		for (int i = 0; i < image.length; i += 4)
			lit += (image[i] | image[i + 1] | image[i + 2]) != 0 ? 1 : 0;
		assertTrue(lit > 0);
	}

	// Job: a GLX plane's flush puts its ground in a vertex buffer of the toolkit (x, height, z
	// and colour a vertex, in jaggl under the buffer's name), and the frame draws its ground-shadow
	// grid over it: the cell holding the tile draws the tile's triangle, its indices in jaggl too.
	@Test
	void glxPlaneGroundIsAVertexBufferInJagglAndItsShadowGridDrawsOverIt() throws Exception {
		GLXToolkit toolkit = (GLXToolkit) GraphicsToolkit.create(5, 0, null, 60, null, (byte) 52, 80, null);
		StandardPlane plane = (StandardPlane) toolkit.buildPlane(32, 32, new int[33][33], new int[33][33], 512, 0, 0);
		// This tile is at (1, 0) and its texture is -1, so it is untextured, unlike the GL test's
		// texture 0.
		plane.writeTile(1, 0, new int[] { 0, 512, 512 }, null, new int[] { 0, 0, 512 }, null, new int[] { 0 }, new int[] { 1 },
				new int[] { 2 }, new int[] { 0x3c8c }, null, new int[] { -1 }, new int[] { 512 }, 0, 0, 0, false);
		LocTile.planes = new Plane[] { plane };
		try {
			SceneRenderer.render(0, toolkit);
			toolkit.frameShown();
		} finally {
			LocTile.planes = null;
		}
		java.nio.ByteBuffer vertices = java.nio.ByteBuffer.wrap((byte[]) jaggl("buffers").get(((GLXVertexBuffer) plane.vertexBuffer).bufferId))
				.order(jaclib.memory.Stream.a() ? java.nio.ByteOrder.LITTLE_ENDIAN : java.nio.ByteOrder.BIG_ENDIAN);
		// There are three vertices of 16 bytes: x, height and z as floats at offsets 0, 4 and 8,
		// then the colour. Tile x 1 puts vertex 0 at x = 1 × 512 = 512, vertex 1 at 512 + 512 =
		// 1024 (offset 16), and vertex 2 at z = 512 (offset 32 + 8).
		assertEquals(3 * 16, vertices.capacity());
		assertEquals(512.0F, vertices.getFloat(0));
		assertEquals(1024.0F, vertices.getFloat(16));
		assertEquals(512.0F, vertices.getFloat(32 + 8));
		Object cell = ((Object[][]) held(TileGridRenderer.class, "cells", plane.shadowGrid))[0][0];
		GLXIndexBuffer indices = (GLXIndexBuffer) held(Cell.class, "indices", cell);
		// The indices are 0, 1 and 2 as two-byte values with the high byte first.
		assertArrayEquals(new byte[] { 0, 0, 0, 1, 0, 2 }, (byte[]) jaggl("buffers").get(indices.bufferId));
	}

	// Job: an object put in the scene (as its load and a zone packet put it: PoolCounts.updateObject)
	// lays its model's footprint on the ground-shadow grid of the GLX plane under it, whose rows run
	// along z, a pixel a 128-unit cell past its border; taken out, its footprint goes with it.
	@Test
	void objectFootprintGoesOnTheGlxPlanesShadowGridAndLeavesWithTheObject(@TempDir File cache) throws Exception {
		toolkitCommand(cache, 5);
		PacketBuffer.objectDefinitionLoader = new ObjectDefinitionLoader(ServerConfig.activeGame, 0, true, DefinitionsTest.archive(47),
				DefinitionsTest.archive(16));
		ServerPacketTest.scene();
		PlaneHeights.currentPlanes = PlaneHeights.planes;
		try {
			PoolCounts.updateObject(10, 20, 0, 0, 10, false, 2, 0);
			TileGridRenderer grid = ((StandardPlane) PlaneHeights.planes[0]).shadowGrid;
			int onTile = 0;
			for (int i = 0; i < grid.pixels.length; i++) {
				if (grid.pixels[i] != 0) {
					// tile (10, 20): columns 41 to 44, rows 81 to 84
					assertTrue(i % grid.stride >= 41 && i % grid.stride <= 44 && i / grid.stride >= 81 && i / grid.stride <= 84);
					onTile++;
				}
			}
			assertTrue(onTile > 0);
			// The same call with -1 in place of 0 in the fourth argument takes the object out
			// again.
			PoolCounts.updateObject(10, 20, 0, -1, 10, false, 2, 0);
			// Every pixel must be back at zero, so the removal clears the whole footprint.
			assertArrayEquals(new byte[grid.pixels.length], grid.pixels);
		} finally {
			PoolCounts.objectChanges.clear(0);
			SceneData.locTiles = null;
			AbstractCameraState.planes = PlaneHeights.planes = PlaneHeights.currentPlanes = null;
		}
	}

	// Each GL vertex buffer is bound under its own name, so its data stays apart from another's.
	@Test
	void glVertexBuffersKeepTheirDataUnderTheirOwnNames() throws Exception {
		GLToolkit toolkit = (GLToolkit) GraphicsToolkit.create(1, 0, null, 60, null, (byte) 52, 80, null);
		VertexBuffer a = new VertexBuffer(toolkit, 4, new byte[] { 1, 2, 3, 4 }, 4, false);
		VertexBuffer b = new VertexBuffer(toolkit, 4, new byte[8], 8, false);
		// b was made all zero, so if the names were shared, b's data would show the 9s written to
		// a.
		a.writeData(-1752, 4, 4, new byte[] { 9, 9, 9, 9 });
		assertNotEquals(a.getBufferName(20584), b.getBufferName(20584));
		assertArrayEquals(new byte[] { 9, 9, 9, 9 }, (byte[]) jaggl("buffers").get(a.getBufferName(20584)));
		assertArrayEquals(new byte[8], (byte[]) jaggl("buffers").get(b.getBufferName(20584)));
	}

	// The Direct3D water frames are A8L8 textures: each holds its 128 by 128 two-byte texels as given.
	@Test
	void direct3dWaterFramesHoldTheirTexelsAsA8L8() throws Exception {
		D3DToolkit toolkit = (D3DToolkit) GraphicsToolkit.create(3, 0, null, 60, null, (byte) 52, 80, null);
		Object texture = held(D3DPlainTexture.class, "texture", toolkit.textureLoader.textures[3]);
		byte[][] surfaces = (byte[][]) held(jagdx.IDirect3DBaseTexture.class, "surfaces", texture);
		// 32768 is 128 × 128 × 2, one frame of two-byte texels. Texture 3's first surface must
		// equal the copy from Widget.primaryTexture with 32768 and 3 × 32768.
		assertArrayEquals(BufferSlicer.copyRange(32768, 3 * 32768, false, Widget.primaryTexture), surfaces[0]);
	}
}
