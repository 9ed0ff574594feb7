/*
 * Drives entity updates through hand-built packets and checks actor state after each tick. The
 * Bytes writer encodes bytes and bit fields, most significant first, the way Buffer and
 * PacketBuffer read them; load copies those bytes into a packet's buffer; and OneFileArchive
 * serves a single cache file from memory. Each test fills the client statics it needs (player
 * store slots, screen lists, loaders), passes the packet to the parser, and then calls the
 * per-tick update in a loop. The loader set in animationSets has no archive, so actor cycles read
 * no file unless a test installs its own.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Entities: an actor walking its path, a player's look from the appearance block, an
 * animator stepping frames by its definition, and the zone packets that change item piles.
 */
class EntityTest {

	/** Writes bytes and bit fields the way Buffer and PacketBuffer read them (most significant first). */
	static final class Bytes {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		/**
		 * bits holds the partly filled byte, its oldest bit highest; bitCount is how many of its 8
		 * bits are in use.
		 */
		int bits;
		int bitCount;

		/**
		 * Only the low 8 bits reach the stream, so negative values wrap: b(-2) writes 0xfe.
		 */
		Bytes b(int value) {
			out.write(value);
			return this;
		}

		/**
		 * Big-endian 16 bits: s(0x1234) writes 0x12 and then 0x34.
		 */
		Bytes s(int value) {
			return b(value >> 8).b(value);
		}

		/**
		 * Big-endian 32 bits, written as the high short and then the low short.
		 */
		Bytes i(int value) {
			return s(value >> 16).s(value);
		}

		/**
		 * Writes the low byte of each char and then a 0 terminator, so only single-byte text comes
		 * out intact.
		 */
		Bytes str(String text) {
			for (char c : text.toCharArray())
				b(c);
			return b(0);
		}

		Bytes bytes(byte[] data) {
			out.write(data, 0, data.length);
			return this;
		}

		/**
		 * Appends count bits of value, most significant first, writing each byte as it fills;
		 * bits(3, 4) then bits(5, 1) gives 100 00001, the single byte 0x81.
		 */
		Bytes bits(int count, int value) {
			for (int k = count - 1; k >= 0; k--) {
				bits = bits << 1 | (value >>> k & 1);
				if (++bitCount == 8) {
					out.write(bits);
					bits = bitCount = 0;
				}
			}
			return this;
		}

		Bytes endBits() {
			// Pads a partial byte with zero bits on the right. Call it before any b() that follows
			// bits(), because b() writes straight to out and a half-filled byte would otherwise
			// land after it.
			return bitCount > 0 ? bits(8 - bitCount, 0) : this;
		}

		byte[] array() {
			return out.toByteArray();
		}
	}

	/** The actors' cycles ask for their animation sets; with none given (id -1) no file is read. */
	@BeforeAll
	static void animationSets() {
		BodyPartDefinition.loader = new BodyPartLoader(null);
	}

	/**
	 * Copies the bytes to the start of packet.buffer and rewinds it; the buffer must be at least
	 * as long, and bytes past the data keep whatever they held before.
	 */
	static PacketBuffer load(PacketBuffer packet, Bytes data) {
		byte[] bytes = data.array();
		System.arraycopy(bytes, 0, packet.buffer, 0, bytes.length);
		packet.position = 0;
		return packet;
	}

	static byte[] container(byte[] data) {
		// Wraps data as a container: a 0 byte, the data's length as 4 bytes, then the data.
		return new Bytes().b(0).i(data.length).bytes(data).array();
	}

	/** An archive of one group holding one file, served from memory as the cache would serve it. */
	static final class OneFileArchive extends EntityPool {
		final int group;
		final byte[] groupData;
		final Archive archive;

		OneFileArchive(int group, int file, byte[] data) {
			this.group = group;
			groupData = container(data);
			// Reference table, format 5 without names: one group (id delta), its version and crc,
			// its file count and the file id delta.
			byte[] table = container(new Bytes().b(5).b(0).s(1).s(group).i(0).i(0).s(1).s(file).array());
			// The checksum is computed from the table just built, so it always agrees with it.
			archive = new Archive(table, ChecksumHelper.computeChecksum(table.length, -63, table), null);
		}

		int lookupIndex(int key, int slot) {
			return 100;
		}

		byte[] readBytes(int index, byte check) {
			// Only the one group exists; any other group id gives null.
			return index == group ? groupData : null;
		}

		Archive getArchive(int i) {
			return archive;
		}

		void updateEntry(int index, int value) {
		}
	}

	/**
	 * The NPC movement bits queue tiles on the NPC's path; the per-tick NPC update
	 * (ByteNoiseGenerator.refreshNpcs, from Texture3D) then walks it there one tile at a time, in
	 * order, facing the way it walks, and it stops on the last tile.
	 */
	@Test
	void npcWalksItsPathTileByTile() {
		Npc npc = new Npc();
		npc.definition = new NpcDefinition();
		npc.teleport(10, 10);
		// The NPC is registered under index 7 in the NPC table and as the only local NPC, so the
		// movement bits below apply to it.
		NpcTableHolder.npcTable.put(0, new NpcNode(npc), 7);
		SocketConnector.localNpcIndices[0] = 7;
		LayoutState2.localNpcCount = 1;
		// One NPC kept; it moves (1), runs (type 2) two steps (1): east (4), then north (1); no mask update.
		load(SessionHandler.connection.packetBuffer,
				new Bytes().bits(8, 1).bits(1, 1).bits(2, 2).bits(1, 1).bits(3, 4).bits(3, 1).bits(1, 0).endBits());
		// Parses the bits just loaded; the NPC stays local and two tiles are queued on its path.
		ProjectileCachedNode.readNpcUpdates(0);
		assertEquals(1, LayoutState2.localNpcCount);
		assertEquals(2, npc.pathLength);

		// Positions are in 1/512 of a tile with 256 added for the tile centre, so tile 11 is (11
		// << 9) + 256 = 5888.
		int[][] tiles = { { 11, 10 }, { 11, 11 } };
		int[] facing = { 12288, 8192 }; // east, north
		for (int t = 0; t < tiles.length; t++) {
			int left = npc.pathLength;
			int lastX = npc.x, lastZ = npc.z;
			// Ticks until pathLength drops, which marks the tile as reached; the 1000-tick cap
			// turns an NPC that never arrives into a failure instead of an endless loop.
			for (int ticks = 0; npc.pathLength == left; ticks++) {
				assertTrue(ticks < 1000, "no tile reached");
				ByteNoiseGenerator.refreshNpcs(-101);
				assertEquals(facing[t], npc.targetDirection);
				// straight toward the tile, never past it
				assertTrue(npc.x >= lastX && npc.z >= lastZ && npc.x <= (tiles[t][0] << 9) + 256
						&& npc.z <= (tiles[t][1] << 9) + 256);
				lastX = npc.x;
				lastZ = npc.z;
			}
			// Exactly one queued tile is used up per arrival, and the NPC then sits on that tile's
			// centre.
			assertEquals(left - 1, npc.pathLength);
			assertEquals((tiles[t][0] << 9) + 256, npc.x);
			assertEquals((tiles[t][1] << 9) + 256, npc.z);
		}
		// One more tick with the path empty leaves it on the last tile.
		ByteNoiseGenerator.refreshNpcs(-101);
		assertEquals((11 << 9) + 256, npc.x);
		assertEquals((11 << 9) + 256, npc.z);
	}

	/**
	 * The stand-in server's region bits place the local player (PlayerSync.readLocalPlayer), and
	 * its player update's appearance block (mask 64, length negated, bytes reversed) sets the
	 * player's look, name, level and icons; the block is kept, so a later region packet gives the
	 * new local player the same look.
	 */
	@Test
	void appearanceBlockSetsThePlayersLook() {
		int index = 5;
		int tileX = 3232, tileY = 3240;
		SessionInfo.localPlayerIndex = index;
		// as PacketParser.readRegion sets the region corner from the centre chunk
		Actor.regionBaseX = (tileX >> 3) - (NativeResource.regionParamX >> 4) << 3;
		Actor.regionBaseY = (tileY >> 3) - (CameraConstants.regionParamY >> 4) << 3;
		// The local player's tile as 30 bits: x shifted above the 14 bits of y.
		Bytes region = new Bytes().bits(30, tileX << 14 | tileY);
		// Every other index from 1 to 2047 gets an 18-bit zero entry, 2046 in all.
		for (int other = 1; other < 2048; other++)
			if (other != index)
				region.bits(18, 0);
		// 30 + 2046 × 18 = 36858 bits round up to 4608 bytes, so 5000 is enough.
		PacketBuffer regionPacket = load(new PacketBuffer(5000), region.endBits());
		PlayerSync.readLocalPlayer(regionPacket, 5996);
		Player player = Texture.localPlayer;
		assertSame(player, PlayerStore.players[index]);
		// pathX holds the tile relative to the region corner, while z is in 1/512 tile with 256
		// added for the centre.
		assertEquals(tileX - Actor.regionBaseX, player.pathX[0]);
		assertEquals((tileY - Actor.regionBaseY << 9) + 256, player.z);

		// flags 1 (female), head icon 2, no prayer icon, body kit 5 in slot 0 and item 1234 worn in
		// slot 4, colours, default animation set, name, combat level, skill total
		Bytes look = new Bytes().b(1).b(2).b(255).b(1).b(5);
		for (int slot = 1; slot < 12; slot++) {
			if (slot == 4)
				look.s(0x8000 + 1234);
			else
				look.b(0);
		}
		look.b(3).b(1).b(4).b(1).b(5).s(65535).str("Tester").b(42).s(1000);
		byte[] block = look.array();
		// Bit fields, padded to a byte, come before the mask byte 64 and the negated length,
		// because the parser reads those with byte access once bit access ends.
		Bytes update = new Bytes().bits(1, 1).bits(2, 0).endBits().b(64).b(-block.length);
		// The block is written back to front, the order the parser reverses.
		for (int k = block.length - 1; k >= 0; k--)
			update.b(block[k]);
		PacketBuffer packet = load(new PacketBuffer(5000), update);
		// the player list as PacketParser.readPlayers reads it
		packet.initBitAccess();
		// Reset first so entries left by other tests are not updated; the bit reads that follow
		// fill PlayerUpdateList with index 5.
		AnimableObject.playerUpdateCount = 0;
		if (packet.readBits(1) == 1) {
			packet.readBits(2);
			PlayerUpdateList.indices[AnimableObject.playerUpdateCount++] = index;
		}
		packet.finishBitAccess();
		BitPackedFlags.readPlayerUpdates(packet, 99);

		// The second pass (null) reads the region packet again to make a new local player and
		// checks that it gets the kept block's look.
		for (Player p : new Player[] { player, null }) {
			if (p == null) {
				// load rewrites the region bits into the same buffer and rewinds it.
				PlayerSync.readLocalPlayer(load(regionPacket, region), 5996);
				p = Texture.localPlayer;
				assertNotSame(player, p);
			}
			assertTrue(p.look.female);
			// Body kit 5 in slot 0 reads back as 0x105 (256 + 5); the worn item keeps its 0x8000 +
			// 1234.
			assertArrayEquals(new int[] { 0x105, 0, 0, 0, 0x8000 + 1234, 0, 0, 0, 0, 0, 0, 0 }, p.look.bodyIndices);
			assertArrayEquals(new int[] { 3, 1, 4, 1, 5 }, p.look.colors);
			// The 65535 written for the animation set reads back as -1.
			assertEquals(-1, p.look.bodyDefinitionId);
			assertEquals("Tester", p.displayName);
			assertEquals("Tester", p.username);
			assertEquals(42, p.combatLevel);
			assertEquals(2, p.headIconId);
			assertEquals(-1, p.prayerIconId);
		}
	}

	/**
	 * A forced move (update mask 0x8000: start and target tiles relative to the path head, start
	 * and end cycles relative to now) takes over from the path: the per-tick player update
	 * (AudioResampler.drawPlayers after Texture3D's tick count) holds the player until the start
	 * cycle, then closes the gap in equal parts to land on the target tile at the end cycle,
	 * turning to the given direction.
	 */
	@Test
	void forcedMoveCarriesThePlayerBetweenItsCycles() {
		int index = 7;
		Player player = new Player();
		// Tile 20 puts x at 20 × 512 + 256 = 10496.
		player.setPosition(20, 0, 20);
		PlayerStore.players[index] = player;
		// mask 0x8000 | 0x8; start (0, 0), target (+2, 0), cycles +2 and +4, direction 1 (east)
		PacketBuffer packet = load(new PacketBuffer(100), new Bytes().b(0x08).b(0x80).b(128 - 0).b(0).b(-2).b(0 + 128)
				.b(2 + 128).b(0).b(0).b(4 + 128).b(128 - 1));
		AnimableObject.playerUpdateCount = 1;
		PlayerUpdateList.indices[0] = index;
		BitPackedFlags.readPlayerUpdates(packet, 99);

		ScreenCounter.screenCount = 1;
		ScreenList.screenIndicies[0] = index;
		// The target tile 22 is at 11520; the 1024 gap closes in two steps of 512, at the ticks
		// between the start and end cycles, and x then holds.
		int[] expectedX = { 10496, 11008, 11520, 11520 };
		for (int tick = 0; tick < expectedX.length; tick++) {
			// The forced move's cycles are counted against tickCounter, so it must advance before
			// each update.
			Texture3D.tickCounter++;
			AudioResampler.drawPlayers(-99 + 8313);
			assertEquals(expectedX[tick], player.x, "tick " + (tick + 1));
			assertEquals((20 << 9) + 256, player.z);
		}
		// 12288 is the east facing, the same value the NPC takes when it walks east.
		assertEquals(12288, player.targetDirection);
	}

	/**
	 * An animation list (update mask 65536) queues a delayed animation; the per-tick player update
	 * (AudioResampler.drawPlayers, as Texture3D calls it) waits out its delay, shows each frame for
	 * its definition's delay, loops back to the loop frame (property 2) up to the loop count
	 * (property 8), and then drops it.
	 */
	@Test
	void animationAdvancesByFrameDelaysLoopsAndEnds() {
		int id = 130; // group 1, file 2 of the sequence archive
		byte[] sequence = new Bytes().b(1).s(2).s(2).s(3).s(1).s(2).s(7).s(7) // frames: delays 2, 3
				.b(2).s(0) // loop from frame 0
				.b(8).b(2) // two plays in all
				.b(0).array();
		// The sequence archive holds only this one file, so any other sequence id finds no group.
		Loaders.sequenceLoader = new Loaders(new ArchiveCache2(new OneFileArchive(id >>> 7, id & 0x7f, sequence), false, 1));
		int index = 6;
		Player player = new Player();
		PlayerStore.players[index] = player;
		// mask 0x8 | 0x4000 | 65536 in three bytes; one animation (count as 128 - n), its id and delay 2
		PacketBuffer packet = load(new PacketBuffer(100), new Bytes().b(0x08).b(0x40).b(0x01).b(128 - 1).s(id).s(2));
		AnimableObject.playerUpdateCount = 1;
		PlayerUpdateList.indices[0] = index;
		BitPackedFlags.readPlayerUpdates(packet, 99);
		DelayedAnimator animator = player.delayedAnimators[0];
		// Reading the definition through the animator shows the file was decoded and that this
		// animator holds it.
		assertEquals(0x70002, animator.getDefinition(false).keyValues[1]);

		ScreenCounter.screenCount = 1;
		ScreenList.screenIndicies[0] = index;
		StringBuilder frames = new StringBuilder();
		for (int tick = 0; tick < 50; tick++) {
			AudioResampler.drawPlayers(-99 + 8313);
			// The loop stops once the animator is dropped, so the string holds exactly the ticks
			// it was live.
			if (player.delayedAnimators[0] == null)
				break;
			// One digit per tick: the frame index shown after that tick.
			frames.append(animator.getIndex((byte) 104));
		}
		// after each tick: 2 ticks of delay, then frame 0 for 2 ticks and frame 1 for 3, twice
		assertEquals("00" + "00111" + "00111", frames.toString());
	}

	/**
	 * The per-tick player update plays its animation set's walk animation into the
	 * movement animator while the player walks a step, the run animation while it runs one, and
	 * the stand animation once its path is done (PlayerSync.updateActorAnimation).
	 */
	@Test
	void movementAnimatorWalksRunsAndStands() {
		// animation set 0 (config group 32): 1 stand 2 and walk 3, 6 run 4
		BodyPartDefinition.loader = new BodyPartLoader(new ArchiveCache2(new OneFileArchive(32, 0,
				new Bytes().b(1).s(2).s(3).b(6).s(4).b(0).array()), false, 1));
		// Every sequence lookup finds only an empty file, so the test checks which animation id is
		// played, not its frames.
		Loaders.sequenceLoader = new Loaders(new ArchiveCache2(new OneFileArchive(1, 0, new byte[0]), false, 1));
		int index = 8;
		Player player = new Player();
		player.bodyDefinitionId = 0;
		player.setPosition(20, 0, 20);
		// Two steps are queued, the first with 1 and the second with 2 as last argument; the
		// expected walk, run, stand order shows the first is walked and the second run.
		player.step(4, 0, 1);
		player.step(4, 0, 2);
		PlayerStore.players[index] = player;
		ScreenCounter.screenCount = 1;
		ScreenList.screenIndicies[0] = index;
		// The leading '-' makes the first id differ from the last character; an id is only
		// appended when it changes, so the string lists the changes in order. The char compare
		// works for ids 0 to 9.
		StringBuilder played = new StringBuilder("-");
		for (int tick = 0; tick < 300; tick++) {
			AudioResampler.drawPlayers(-99 + 8313);
			int id = player.movementAnimator.getAnimationId((byte) 104);
			if (played.charAt(played.length() - 1) != '0' + id)
				played.append(id);
		}
		assertEquals("-342", played.toString());
	}

	/**
	 * Zone packets on ground items: the add packet puts the item on the pile of its tile (one
	 * chunk offset byte, low bits on one axis, bits 4-6 on the other) and the tile shows it; the
	 * remove packet for the same tile and id finds that pile by the same key and, emptied, drops it.
	 */
	@Test
	void groundItemPacketsAddAndRemoveOnTheSameTile() {
		Actor.regionBaseX = 3184;
		Actor.regionBaseY = 3192;
		FloatBuffer.chunkBaseX = 40;
		FileOnDisk.chunkBaseY = 48;
		ErrorHolder.plane = 1;
		int offset = 0x53;
		// The pile key packs x in the low 14 bits, y from bit 14 and the plane at bit 28. Offset
		// 0x53 gives x 3184 + 40 + 5 = 3229 from bits 4-6 and y 3192 + 48 + 3 = 3243 from the low
		// bits.
		long key = (3184 + 40 + 5) | (3192 + 48 + 3) << 14 | 1 << 28;
		PacketBuffer buffer = SessionHandler.connection.packetBuffer;
		// id 995 (short A), the offset (negated A), amount 7 (short A)
		load(buffer, new Bytes().b(995 >> 8).b(995 + 128).b(128 - offset).b(0).b(7 + 128));
		// The first argument selects the packet handled, here the add; the remove below passes a
		// different one.
		CameraState.handleServerPacket(ClientState.ignoreList, (byte) -1);
		ItemPile pile = (ItemPile) GroundItemStore.piles.get(key, true);
		assertNotNull(pile);
		GroundItemNode item = (GroundItemNode) pile.items.getNextNode((byte) -84);
		assertEquals(995, item.itemId);
		assertEquals(7, item.amount);
		assertSame(item, pile.shownItems[0]);

		// the offset (negated A), then id 995 (little-endian short A)
		load(buffer, new Bytes().b(128 - offset).b(995 + 128).b(995 >> 8));
		CameraState.handleServerPacket(SessionState.ignoreList, (byte) -1);
		// The emptied pile is removed from the store, not left behind empty.
		assertNull(GroundItemStore.piles.get(key, true));
	}
}
