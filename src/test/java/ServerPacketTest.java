/*
 * Feeds hand-built packet bodies through PacketParser.handlePacket and checks the client state
 * each reader leaves: ground items, tile text and scene objects placed from a chunk base, NPCs and
 * other players entering, moving and leaving the view, and a clan channel built and then changed.
 * handle puts every body into connection slot 0 and makes that connection
 * SessionHandler.connection, so all tests share it and the many static fields they set. Tests that
 * build a scene or swap the toolkit put those fields back at the end.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Server packets as PacketParser.handlePacket hands them to the first commit's readers
 * (the zone handler, the NPC and player updates, the clan updates), in the stand-in's layouts.
 */
class ServerPacketTest {
	/** Puts data in the game connection's buffer as the packet just read, and hands it on. */
	private static void handle(IncomingPacket packet, EntityTest.Bytes data) {
		ServerConnection connection = SessionHandler.connection = ConnectionHolder.connections[0];
		EntityTest.load(connection.packetBuffer, data);
		connection.lastPacket = packet;
		// packetSize is the whole body length, so the reader is given exactly the bytes built
		// here.
		connection.packetSize = data.array().length;
		PacketParser.handlePacket(connection);
	}

	/** A scene of flat tiles, as SceneLoader.load makes it, for the objects the zone packets put. */
	static void scene() {
		// Both region sizes are 104, matching the 104 by 104 tile arrays below. The height grids
		// passed to buildPlane are 105 by 105, one more per side than the tile count.
		NativeResource.regionParamX = CameraConstants.regionParamY = 104;
		SceneData.locTiles = new LocTile[4][104][104];
		TileFlagStore.tileFlags = new byte[4][104][104];
		AbstractCameraState.planes = PlaneHeights.planes = new Plane[4];
		for (int plane = 0; plane < 4; plane++)
			PlaneHeights.planes[plane] = WorldUtils.graphicsToolkit.buildPlane(104, 104, new int[105][105], new int[105][105], 512, 0, 0);
	}

	/**
	 * The chunk base places the zone packets after it: a ground item on a tile of the chunk, a
	 * tile text (a size -1 packet: its length byte is read past) and a second item behind it; an
	 * object put in the scene, then taken out.
	 */
	@Test
	void zonePacketsReadAfterTheirChunkBase() {
		Actor.regionBaseX = 3184;
		Actor.regionBaseY = 3192;
		// The chunk base is 40, 48 on plane 1. The zone packets after it place things relative to
		// it, and Actor.regionBaseX and regionBaseY add the absolute origin in the ground item
		// keys.
		handle(TileQuad.incomingPacket, new EntityTest.Bytes().b(40).b(48).b(1));
		assertEquals(40, FloatBuffer.chunkBaseX);
		assertEquals(48, FileOnDisk.chunkBaseY);
		assertEquals(1, ErrorHolder.plane);

		// The tile text body is built first so that its length can go ahead of it inside packet
		// 24.
		byte[] text = new EntityTest.Bytes().b(0).b(0x11).s(100).b(0).b(0xff).b(0).b(0).str("Hi").array();
		// Each position is sent as 128 minus a byte whose high nibble is the x offset in the chunk
		// and whose low nibble is the y offset: 0x53 gives (5, 3) and 0x21 gives (2, 1). Item 995
		// is sent as its high byte, then its low part plus 128.
		handle(ListNode.incomingPacket, new EntityTest.Bytes()
				.b(11).b(995 >> 8).b(995 + 128).b(128 - 0x53).b(0).b(7 + 128)
				.b(24).b(text.length).bytes(text)
				.b(11).b(0).b(128 + 5).b(128 - 0x21).b(0).b(1 + 128));
		// A pile key packs x, y and plane: x = 3184 + 40 + 5 = 3229 in the low 14 bits, y = 3192 +
		// 48 + 3 = 3243 from bit 14, and plane 1 from bit 28.
		ItemPile pile = (ItemPile) GroundItemStore.piles.get((3184 + 40 + 5) | (3192 + 48 + 3) << 14 | 1 << 28, true);
		assertEquals(995, ((GroundItemNode) pile.items.getNextNode((byte) -84)).itemId);
		EntityNode_Text label = (EntityNode_Text) Codec.textEntities.getLastNode((byte) -69);
		assertEquals("Hi", label.text);
		pile = (ItemPile) GroundItemStore.piles.get((3184 + 40 + 2) | (3192 + 48 + 1) << 14 | 1 << 28, true);
		assertEquals(5, ((GroundItemNode) pile.items.getNextNode((byte) -84)).itemId);

		GraphicsToolkit toolkit = WorldUtils.graphicsToolkit;
		// A type 0 toolkit replaces the current one so that buildPlane in scene() has a toolkit;
		// the saved one is restored at the end.
		WorldUtils.graphicsToolkit = GraphicsToolkit.create(0, 0, null, 503, null, (byte) 52, 765, null);
		scene();
		PreferencesNode.preferences = new Node_Settings();
		ArchiveCache2 objects = AudioTest.archive(0, new byte[] { 0 });
		PacketBuffer.objectDefinitionLoader = new ObjectDefinitionLoader(new SceneSettings("game", "Game", 0), 0, true, objects, objects);
		// 21: object 7, type 10, on the chunk's tile (3, 2); 20: taken out.
		handle(ListNode.incomingPacket, new EntityTest.Bytes().b(21).b(128 - 40).b(7).b(0).b(0x32));
		// locTiles is indexed by plane, x and y in region tiles, without the region origin: 40 + 3
		// = 43 and 48 + 2 = 50.
		Mobile_Object object = (Mobile_Object) SceneData.locTiles[1][43][50].mobileLinks.mobile;
		assertEquals(7, object.getDefinitionKey((byte) -11));
		handle(ListNode.incomingPacket, new EntityTest.Bytes().b(20).b(128 - 40).b(0x32));
		assertNull(SceneData.locTiles[1][43][50].mobileLinks);
		// The object changes, the scene arrays and the toolkit are shared statics, so they are
		// cleared or restored here and later tests start without this scene.
		PoolCounts.objectChanges.clear(0);
		SceneData.locTiles = null;
		AbstractCameraState.planes = PlaneHeights.planes = null;
		WorldUtils.graphicsToolkit = toolkit;
	}

	/**
	 * An NPC comes into view beside the local player with its definition (the bits after the
	 * NPCs in view, while 41 remain), walks a step, then leaves the view and is dropped.
	 */
	@Test
	void npcComesIntoViewWalksAndLeaves() {
		byte[] npc = new EntityTest.Bytes().b(2).str("Guard").b(95).s(12).b(0).array();
		BufferedConnection.npcDefinitions = new NpcLoader(new ArchiveCache2(new EntityTest.OneFileArchive(0, 3, npc), false, 1));
		Texture.localPlayer = new Player();
		Texture.localPlayer.setPosition(20, 0, 30);
		LayoutState2.localNpcCount = 0;
		ViewState.npcCount = 0;
		// Eight bits give 0 NPCs already in view. Then come index 9 and definition 3 (the file the
		// archive holds) in 15 bits each, and 5-bit two's-complement offsets from the local
		// player: -2 & 31 = 30 reads back as -2, so x = 20 - 2 = 18 and y = 30 + 3 = 33.
		handle(CacheKey.incomingPacket, new EntityTest.Bytes().bits(8, 0).bits(15, 9).bits(15, 3).bits(5, -2 & 31).bits(5, 3).bits(1, 0).endBits());
		Npc guard = ((NpcNode) NpcTableHolder.npcTable.get(9, true)).linkedNpc;
		assertEquals("Guard", guard.definition.name);
		assertEquals(12, guard.combatLevel);
		assertEquals(18, guard.pathX[0]);
		assertEquals(33, guard.pathY[0]);
		assertEquals(1, LayoutState2.localNpcCount);
		assertSame(guard, ArchiveCache.npcNodes[0].npc);

		// One NPC is in view, flagged for update, with movement type 1 and direction 4, which
		// moves x from 18 to 19.
		handle(CacheKey.incomingPacket, new EntityTest.Bytes().bits(8, 1).bits(1, 1).bits(2, 1).bits(3, 4).bits(1, 0).endBits());
		assertEquals(19, guard.pathX[0]);
		// Movement type 3 drops the NPC: it leaves npcTable and both counts fall to 0.
		handle(CacheKey.incomingPacket, new EntityTest.Bytes().bits(8, 1).bits(1, 1).bits(2, 3).endBits());
		assertNull(NpcTableHolder.npcTable.get(9, true));
		assertEquals(0, LayoutState2.localNpcCount);
		assertEquals(0, ViewState.npcCount);
	}

	/**
	 * Another player comes into view at its place in the region the region packet gave its index,
	 * with its appearance; it then walks a step, and leaves the view.
	 */
	@Test
	void otherPlayerComesIntoViewWalksAndLeaves() {
		int local = 1, other = 2;
		SessionInfo.localPlayerIndex = local;
		Actor.regionBaseX = 3184;
		Actor.regionBaseY = 3192;
		// The local player's position comes packed in 30 bits. Each other index then gets 18 bits,
		// and 50 << 8 | 50 puts the other player in region 50, 50 of 64 tiles each.
		EntityTest.Bytes region = new EntityTest.Bytes().bits(30, 3232 << 14 | 3232);
		// Index 1 is the local player, so the loop starts at 2.
		for (int index = 2; index < 2048; index++)
			region.bits(18, index == other ? 50 << 8 | 50 : 0);
		PlayerSync.readLocalPlayer(EntityTest.load(new PacketBuffer(5000), region.endBits()), 5996);

		byte[] look = new EntityTest.Bytes().b(0).b(255).b(255).b(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0)
				.b(0).b(0).b(0).b(0).b(0).s(65535).str("Walker").b(3).s(30).array();
		// The 6-bit offsets are inside region 50: x = 50 × 64 + 34 = 3234 and y = 3200 + 33 =
		// 3233, which are 50 and 41 from the region base.
		EntityTest.Bytes update = new EntityTest.Bytes().bits(1, 0).bits(1, 1).bits(11, other).bits(6, 34).bits(6, 33).bits(1, 1).bits(1, 0)
				.endBits().b(64).b(-look.length);
		for (int k = look.length - 1; k >= 0; k--)
			update.b(look[k]);
		handle(AnchorQueueNode.incomingPacket, update);
		Player walker = PlayerStore.players[other];
		assertEquals("Walker", walker.displayName);
		assertEquals(3234 - 3184, walker.pathX[0]);
		assertEquals(3233 - 3192, walker.pathY[0]);
		assertEquals(2, ScreenCounter.screenCount);
		assertEquals(other, ScreenList.screenIndicies[1]);

		// Direction 3 moves x back from 50 to 49.
		handle(AnchorQueueNode.incomingPacket, new EntityTest.Bytes().bits(1, 0).bits(1, 1).bits(1, 0).bits(2, 1).bits(3, 3).bits(1, 0).endBits());
		assertEquals(3233 - 3184, walker.pathX[0]);
		// Movement type 3 takes the player out of PlayerStore.players and off the screen list.
		handle(AnchorQueueNode.incomingPacket, new EntityTest.Bytes().bits(1, 0).bits(1, 1).bits(1, 0).bits(2, 3).bits(1, 0).endBits());
		assertNull(PlayerStore.players[other]);
		assertEquals(1, ScreenCounter.screenCount);
	}

	/** The full channel makes the client's channel; a delta then changes it. */
	@Test
	void clanDeltaChangesTheChannel() {
		handle(AbstractRenderer_Basic.incomingPacket, new EntityTest.Bytes().b(4).b(1).b(0).b(1).b(2).b(3)
				.b(1).i(0).i(7).str("Alice").b(1).b(255).str("Bob"));
		ClanChat clan = ClanChat.channel;
		assertTrue(clan.enabled);
		assertEquals(2, clan.memberCount);
		assertEquals("Clan channel: Alice (rank 0) Bob (rank 0)", Node_TextLines.lines[0]);
		// The delta removes member 0 (Alice), so Bob moves to index 0 with rank 3; the same
		// channel object is changed, not replaced.
		handle(AbstractRenderer_Toggle.incomingPacket, new EntityTest.Bytes().b(2).s(1).b(3).b(3).s(0));
		assertSame(clan, ClanChat.channel);
		assertEquals(1, clan.memberCount);
		assertEquals("Bob", clan.memberNames[0]);
		assertEquals(3, clan.memberRanks[0]);
		assertEquals("Clan channel: Bob (rank 3)", Node_TextLines.lines[0]);
	}
}
