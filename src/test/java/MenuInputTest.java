/*
 * Feeds AWT key and mouse events to the client's listeners and follows them through the code that
 * reads them. That covers the key table from Java codes to client codes, the event writer and
 * timed keys, the camera's yaw, the right-click menu built from the tile under the mouse, and the
 * mouse-move packet of the network tick. The cases set static client state by hand (game state,
 * toolkit, camera, NPC table, connection). The end of each case undoes most of what it set.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/** Input: the key table and the keys' readers. */
class MenuInputTest {

	/**
	 * The event carries no character, so only the key code reaches the listener; any id other than
	 * a press is delivered as a release.
	 */
	private static void key(KeyboardState keys, Canvas canvas, int id, int code) {
		KeyEvent event = new KeyEvent(canvas, id, 0L, 0, code, KeyEvent.CHAR_UNDEFINED);
		if (id == KeyEvent.KEY_PRESSED)
			keys.keyPressed(event);
		else
			keys.keyReleased(event);
	}

	// Job: keys get the client codes their readers test (shift for the menu, letters beside the
	// patched keys), are sent as events and timed presses, and the arrows turn the camera.
	@Test
	void keyTableGivesReadersTheirCodes() {
		int state = ClientGlobals.gameState;
		ClientGlobals.gameState = 11;
		SignLink.osName = "Linux";
		// The OS name is set before the table is built, and the client codes asserted below come
		// from this table.
		RenderableTileHandler_Plain.initKeyCodeMap((byte) 7);
		Canvas canvas = new Canvas();
		KeyboardState keys = ListenerState.canvasListener = SceneData.createListener(canvas, true);
		key(keys, canvas, KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT);
		key(keys, canvas, KeyEvent.KEY_PRESSED, KeyEvent.VK_M);
		key(keys, canvas, KeyEvent.KEY_PRESSED, KeyEvent.VK_COMMA);
		key(keys, canvas, KeyEvent.KEY_RELEASED, KeyEvent.VK_M);
		// Shift maps to 81 and stays down; M (70) was released, so it reads as up.
		assertTrue(keys.isKeyDown(81, (byte) -68));
		assertFalse(keys.isKeyDown(70, (byte) -68));
		Buffer buffer = new Buffer(new byte[16]);
		InputEventWriter.writeEvents(true, buffer);
		// Each event is written as its client code, then 1 for a press or 0 for a release, oldest
		// first: shift 81, M 70, comma 71, then M's release.
		assertArrayEquals(new byte[] { 81, 1, 70, 1, 71, 1, 70, 0 }, java.util.Arrays.copyOf(buffer.buffer, buffer.position));

		CameraYawBase.yawSpeed = 0.0F;
		YawInput.yawKeyHeld = false;
		key(keys, canvas, KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
		keys.takeKeys();
		assertEquals(4, KeyTiming.eventCount);
		assertEquals(70, Buffer.timedKeys[1].getKeyCode(4618));
		assertTrue(YawInput.yawKeyHeld);
		assertEquals(-12.0F, CameraYawBase.yawSpeed);
		keys.takeKeys();
		assertEquals(0, KeyTiming.eventCount);
		keys.remove(true);
		ListenerState.canvasListener = null;
		ClientGlobals.gameState = state;
	}

	private static void click(BasicGameState mouse, Canvas canvas, int button, int x, int y) {
		java.awt.event.MouseEvent event = new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, 0L,
				0, x, y, 1, false, button);
		// Pressing and releasing at the same point makes one click, which handleInput and
		// takeEvents then pass on for the tick to read.
		mouse.mousePressed(event);
		mouse.mouseReleased(event);
		mouse.handleInput(0);
		MouseClickQueue.takeEvents(mouse);
		// The network tick's menu steps, in its order.
		MenuGroup.resetEntries();
		// The entries are cleared and rebuilt from what lies under the mouse before the click is
		// applied, so the click acts on a fresh menu.
		InteractionBase.addViewEntries();
		RenderStateUtil.handleMenuInput((byte) 1);
	}

	// Job: a right click on the game view lists what stands on the tile under it, the menu is laid
	// out, and a left click on a row runs that entry (the NPC's option goes to the server).
	@Test
	void rightClickListsTileUnderMouseAndRowRunsEntry() throws Exception {
		GraphicsToolkit toolkit = WorldUtils.graphicsToolkit;
		WorldUtils.graphicsToolkit = GraphicsToolkit.create(0, 0, null, 503, null, (byte) 52, 765, null);
		// The camera 4096 units south of tile (48, 48)'s centre and 1000 above it.
		FloatAudioRotation camera = new FloatAudioRotation();
		// The tile's centre is 48 * 512 + 256 = 24832 units on each axis, so x is -24832 and z is
		// -24832 + 4096 = -20736.
		camera.setTranslation(-(48 * 512 + 256), 1000, -(48 * 512 + 256) + 4096);
		WorldUtils.graphicsToolkit.a(camera);
		// This sets a projection centre of (382, 251) with scale 512, which gives the click point:
		// 251 + 1000 * 512 / 4096 = 251 + 125 = 376.
		WorldUtils.graphicsToolkit.DA(382, 251, 512, 512);
		SceneData.locTiles = new LocTile[4][104][104];
		Texture.localPlayer = new Player();
		Npc npc = new Npc();
		npc.definition = new NpcDefinition();
		npc.definition.options[0] = "Talk-to";
		npc.name = "Guide";
		npc.index = 7;
		// The NPC stands on tile (48, 48), the tile the camera looks at, and is listed under index
		// 7 in both the table and the local index list.
		npc.pathX[0] = npc.pathY[0] = 48;
		NpcTableHolder.npcTable.clear(0);
		NpcTableHolder.npcTable.put(0, new NpcNode(npc), 7L);
		SocketConnector.localNpcIndices[0] = 7;
		LayoutState2.localNpcCount = 1;
		byte[] widths = new byte[256];
		java.util.Arrays.fill(widths, (byte) 6);
		SpriteFonts.font = FontMetricsHolder.defaultFont = new CameraReset2(widths);
		ViewportWidthState.viewportWidth = 765;
		ViewportHeightState.viewportHeight = 503;
		ServerConnection connection = new ServerConnection();
		connection.isaacCipher = new IsaacCipher(new int[4]);
		SessionHandler.connection = connection;
		Canvas canvas = new Canvas();
		BasicGameState mouse = new BasicGameState(canvas, true);
		RendererState.canvasRenderer = mouse;

		// The tile's centre projects to (382, 251 + 1000 * 512 / 4096).
		click(mouse, canvas, java.awt.event.MouseEvent.BUTTON3, 382, 376);
		assertTrue(MenuGroup.open);
		assertEquals(2, PlayerSync.lastAnimation);
		// The list's last entry is the NPC's option. With Cancel that makes two rows, hence a
		// height of 22 + 32 = 54, and the menu's top sits at the click's y.
		assertEquals("Talk-to", ((MenuEntryCachedNode) MenuGroup.menuEntries.head.prev).name);
		assertEquals(376, MenuGroup.menuY);
		assertEquals(22 + 16 * 2, MenuGroup.menuHeight);
		// Rows run bottom-up: Cancel, then the NPC's option on top.
		click(mouse, canvas, java.awt.event.MouseEvent.BUTTON1, 390, 376 + 31 - 5);
		assertFalse(MenuGroup.open);
		Field queue = ServerConnection.class.getDeclaredField("queue");
		queue.setAccessible(true);
		OutgoingPacketNode sent = (OutgoingPacketNode) ((NodeList) queue.get(connection)).getNextNode((byte) -84);
		assertSame(InteractionBase.outgoingPacket, sent.packet);
		// Byte 0 holds the masked opcode, so bytes 1 to 3 are the body: 7, 0, 0, carrying the
		// NPC's index 7.
		assertArrayEquals(new byte[] { 7, 0, 0 }, java.util.Arrays.copyOfRange(sent.packetBuffer.buffer, 1, 4));

		mouse.setLevel(0);
		NpcTableHolder.npcTable.clear(0);
		LayoutState2.localNpcCount = 0;
		SceneData.locTiles = null;
		Texture.localPlayer = null;
		SessionHandler.connection = null;
		WorldUtils.graphicsToolkit = toolkit;
		ResourceNodeHeap.clearCachedNodes(54);
	}

	// Job: the mouse's moves on the canvas are sent in the network tick; a move off its left edge
	// (a drag past it) goes as the off-canvas value, not as a coordinate.
	@Test
	void moveOffTheCanvasIsSentAsOffCanvas() throws Exception {
		int state = ClientGlobals.gameState;
		ClientGlobals.gameState = 11;
		if (SignLinkNode.signLink == null)
			SignLinkNode.signLink = new SignLink();
		java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		ServerConnection connection = new ServerConnection();
		connection.isaacCipher = new IsaacCipher(new int[4]);
		// A real loopback socket lets the tick's bytes be read at the other end; a backlog of 1
		// lets the connect finish before accept.
		connection.stream = new BufferedConnection(new java.net.Socket(server.getInetAddress(), server.getLocalPort()), SignLinkNode.signLink, 5000);
		java.net.Socket peer = server.accept();
		SessionHandler.connection = connection;
		boolean loaded = ResourceCache.resourcesLoaded, infoSent = ClientInfoState.sent;
		ResourceCache.resourcesLoaded = true;
		long lookup = LookupTimer.nextLookupTime;
		// With these flags set, the mouse packet is the first one the tick writes, as the read
		// below expects; a lookup time of Long.MAX_VALUE never falls due.
		LookupTimer.nextLookupTime = Long.MAX_VALUE;
		ClientInfoState.sent = true;
		PreferencesNode.preferences = new Node_Settings();
		SceneData.locTiles = new LocTile[4][104][104];
		LevelState.loadedLevel = ModelLoader3.terrainLevel;
		Canvas canvas = new Canvas();
		BasicGameState mouse = new BasicGameState(canvas, true);
		MouseTrail.lastX = 300;
		MouseTrailY.lastY = 200;
		// Moves go once the last sent one is 2 s old; after 5 s the time takes two bytes.
		MouseEvent.lastMoveTime = Clock.now(14080) - 5000;
		mouse.mouseDragged(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_DRAGGED, 0L, 0, -5, 200, 0, false));
		mouse.handleInput(0);
		MouseClickQueue.takeEvents(mouse);
		Texture3D.processNetworkTick((byte) -99);
		// The tick's first packet: the opcode, the length, the two time bytes, then the
		// off-canvas value.
		byte[] sent = new byte[8];
		// readFully blocks until all eight bytes have arrived; the length byte of 6 counts the two
		// time bytes plus the four bytes of the off-canvas value.
		new java.io.DataInputStream(peer.getInputStream()).readFully(sent);
		assertEquals(6, sent[1]);
		assertArrayEquals(new byte[] { (byte) 0x80, 0, 0, 0 }, java.util.Arrays.copyOfRange(sent, 4, 8));
		connection.stream.close(0);
		peer.close();
		server.close();
		mouse.setLevel(0);
		LookupTimer.nextLookupTime = lookup;
		ResourceCache.resourcesLoaded = loaded;
		ClientInfoState.sent = infoSent;
		SceneData.locTiles = null;
		SessionHandler.connection = null;
		ClientGlobals.gameState = state;
	}
}
