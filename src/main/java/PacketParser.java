/*
 * Reads server packets in stages that resume across calls, then sends each one to its reader by
 * comparing its descriptor by reference. processPacket keeps its progress on the ServerConnection
 * (currentPacket and packetSize), so a call that returns false for lack of bytes carries on from
 * the same point next time. Each reader works on connection.packetBuffer from position 0 of the
 * body. The readers write shared static state: map groups and keys, the NPC table and lists, the
 * players in view, the clan channel, open interfaces and varps. readPlayers places new players
 * relative to the base tile that readRegion sets.
 */
import java.io.IOException;

/**
 * Base of the toolkits' model-data objects (ba extends it), and home of the incoming packet
 * reader.
 */
class PacketParser {
	/**
	 * Descriptors indexed by opcode, built on the first processPacket call and then kept; a null
	 * slot marks an unknown opcode.
	 */
	private static IncomingPacket[] packets;

	/**
	 * Reads the next packet from connection once all of it has arrived: the opcode unmasked by the
	 * cipher, the length for variable-size packets, then the data into connection.packetBuffer,
	 * where the packet's handler reads it; lastPacket then names it. Returns false while no whole
	 * packet is waiting.
	 */
	static final boolean processPacket(ServerConnection connection, byte guard) throws IOException {
		BufferedConnection stream = connection.stream;
		PacketBuffer buffer = connection.packetBuffer;
		// A null stream reads nothing and reports that no packet is waiting.
		if (stream == null) {
			return false;
		}
		if (packets == null) {
			packets = PacketRegistry.buildPacketTable(-83);
		}
		// A null currentPacket means no opcode has been read yet. Otherwise an earlier call read
		// the opcode and stopped while waiting for the length or the body, and those steps resume
		// below.
		if (connection.currentPacket == null) {
			if (stream.available(0) < 1) {
				return false;
			}
			buffer.position = 0;
			// Reads one opcode byte into buffer[0]; if isBigOpcode says a second byte follows, it
			// goes into buffer[1].
			stream.readFully(0, buffer.buffer, 1, 24322);
			if (buffer.isBigOpcode()) {
				stream.readFully(1, buffer.buffer, 1, 24322);
			}
			// Rewinds to position 0, so readOpcode decodes from the first byte.
			buffer.position = 0;
			int opcode = buffer.readOpcode();
			// An opcode with no descriptor throws, because without its size the start of the next
			// packet cannot be found.
			if (opcode < 0 || opcode >= packets.length || packets[opcode] == null) {
				throw new IOException("Unknown packet " + opcode);
			}
			connection.currentPacket = packets[opcode];
			// Starts as the descriptor's size: either a fixed length, or -1 or -2, which the
			// length read below replaces.
			connection.packetSize = connection.currentPacket.size;
		}
		// A one-byte length runs from 0 to 255; the byte 0xC8 gives 200. Once replaced, packetSize
		// is 0 or more, so a resumed call goes straight to waiting for the body.
		if (connection.packetSize == -1) {
			if (stream.available(0) < 1) {
				return false;
			}
			stream.readFully(0, buffer.buffer, 1, 24322);
			connection.packetSize = buffer.buffer[0] & 0xff;
		}
		// A two-byte length, read with readUnsignedShort, runs from 0 to 65535.
		if (connection.packetSize == -2) {
			if (stream.available(0) < 2) {
				return false;
			}
			stream.readFully(0, buffer.buffer, 2, 24322);
			buffer.position = 0;
			connection.packetSize = buffer.readUnsignedShort();
		}
		// Waits until the whole body has arrived, so a handler never sees part of a packet; the
		// stored length carries over to the next call.
		if (stream.available(0) < connection.packetSize) {
			return false;
		}
		// The body is read from position 0 over the opcode and length bytes, so each handler reads
		// from the body's first byte.
		buffer.position = 0;
		stream.readFully(0, buffer.buffer, connection.packetSize, 24322);
		// Each whole packet resets the connection's timeout count to 0.
		connection.timeoutCounter = 0;
		// Shifts the last three descriptors, oldest first, so none is overwritten before it has
		// moved.
		connection.thirdLastPacket = connection.secondLastPacket;
		connection.secondLastPacket = connection.lastPacket;
		connection.lastPacket = connection.currentPacket;
		// Clearing currentPacket makes the next call start by reading a new opcode.
		connection.currentPacket = null;
		// The handler runs before true is returned, while lastPacket and packetSize still describe
		// this packet.
		handlePacket(connection);
		return true;
	}

	/**
	 * Hands the packet just read to its reader, by its descriptor. The code reads two of the
	 * packets the game needs only in part, and the rest of their layout is the stand-in server's
	 * (stubs/server/GameSession): the region (MapLoader.incomingPacketA) and the player update
	 * (AnchorQueueNode.incomingPacket). The code names no descriptor for the chunk base and the
	 * zone packets, the NPC update, the clan channel and its delta, the lists and a private
	 * message: TileQuad.incomingPacket (127, 3), ListNode.incomingPacket (34, -2),
	 * CacheKey.incomingPacket (33, -2), AbstractRenderer_Basic and _Toggle's (55 and 80, -2),
	 * AbstractRenderer's (10, -2), CacheLoader's (76, -1), for a varp, FlagsNode's (124, 6) and,
	 * for the root interface, ViewportLayout's (6, 3) are the stand-in's choice and the client's
	 * alike; so are, for an interface opened in a component, CacheEntry's (65, 7) and, for its
	 * closing, the registry's free slot 97 (Plane.incomingPacket, 4). A packet with no reader in
	 * the code is passed over: its bytes have been read.
	 */
	static void handlePacket(ServerConnection connection) {
		IncomingPacket packet = connection.lastPacket;
		PacketBuffer buffer = connection.packetBuffer;
		// Descriptors are compared by reference, so each branch matches only the same object the
		// registry table holds.
		if (packet == MapLoader.incomingPacketA) {
			readRegion(buffer);
		} else if (packet == AnchorQueueNode.incomingPacket) {
			readPlayers(buffer);
		} else if (packet == LinkedNodeProcessor.incomingPacket) {
			SoundEffectQueue.readMusicPacket(buffer);
		} else if (packet == TileQuad.incomingPacket) {
			readChunkBase(buffer);
		} else if (packet == ListNode.incomingPacket) {
			readZonePackets(buffer, connection.packetSize);
		} else if (packet == CacheKey.incomingPacket) {
			readNpcs(buffer, connection.packetSize);
		} else if (packet == AbstractRenderer_Basic.incomingPacket) {
			// The full channel packet starts a fresh ClanChat before applying its updates; the
			// delta packet in the next branch changes the existing channel.
			ClanChat.channel = new ClanChat();
			readClanUpdates(buffer, connection.packetSize);
		} else if (packet == AbstractRenderer_Toggle.incomingPacket) {
			readClanUpdates(buffer, connection.packetSize);
		} else if (packet == AbstractRenderer.incomingPacket) {
			CacheLoader.readLists(buffer);
		} else if (packet == CacheLoader.incomingPacket) {
			// A private message: the sender, then the text.
			String sender = buffer.readString();
			ErrorHolder.reportError(sender, 0, sender, buffer.readString(), -1, "", 3);
		} else if (packet == FlagsNode.incomingPacket) {
			// A varp, its id and value, set at the next tick (the stand-in's choice, as above).
			int id = buffer.readUnsignedShort();
			TimedNode.registerTimed(false, buffer.readInt(123), id);
		} else if (packet == ViewportLayout.incomingPacket) {
			readRootInterface(buffer);
		} else if (packet == CacheEntry.incomingPacket) {
			readOpenInterface(buffer);
		} else if (packet == Plane.incomingPacket) {
			// The closing: the component's id (4 bytes); one with nothing opened in it is left alone.
			OpenInterfaceNode node = (OpenInterfaceNode) ModelLoader2.sharedTable.get(buffer.readInt(123), true);
			if (node != null)
				LinkedNodeProcessor.processNodeTree(-1, node, false, true);
		}
	}

	/**
	 * An interface opened in a component: the component's id (4 bytes), the interface's (2) and
	 * the kind (1), kept under the component's id in the table of open interfaces
	 * (ModelLoader2.sharedTable). The interface's group is loaded and laid out in the component's box (ParamTable.applyWidgetParams,
	 * as a refresh lays it out), and the component flagged for redraw as the closing flags it.
	 */
	private static void readOpenInterface(PacketBuffer buffer) {
		int componentId = buffer.readInt(123);
		int interfaceId = buffer.readUnsignedShort();
		int kind = buffer.readUByte();
		ModelLoader2.sharedTable.put(0, new OpenInterfaceNode(interfaceId, kind), componentId);
		client.loadWidgetGroup(interfaceId, (byte) -119);
		Widget widget = client.getWidget(componentId, 110);
		// A component id with no widget still keeps its table entry and its loaded group; only the
		// layout and the redraw flag are skipped.
		if (widget != null) {
			ParamTable.applyWidgetParams(false, false, widget);
			RangeOperation.flagRedraw((byte) -46, widget);
		}
	}

	/**
	 * The root interface: its id (2 bytes), then 1 when the game scene is drawn under it
	 * (NodeDisplayFlags.offsetsEnabled). A new id is installed as the lobby's is on entering state
	 * 7 (IgnoredStreamNode.reloadWorld, which takes FileOnDisk.nextRootInterfaceId), and the id
	 * is then the one reloaded last.
	 */
	private static void readRootInterface(PacketBuffer buffer) {
		// Both fields take the new id at once, while lastReloadId still holds the previous id for
		// the comparison below.
		FileOnDisk.nextRootInterfaceId = AnimationCache.currentLoadId = buffer.readUnsignedShort();
		NodeDisplayFlags.offsetsEnabled = buffer.readUByte() == 1;
		// The flag is true only when the id differs from the last one reloaded, so receiving id 10
		// twice passes true and then false.
		IgnoredStreamNode.reloadWorld((byte) 34, AnimationCache.currentLoadId != FileOnDisk.lastReloadId);
		// Recorded after the reload, so the next root packet compares against this id.
		FileOnDisk.lastReloadId = AnimationCache.currentLoadId;
	}

	/**
	 * The chunk the zone packets that follow refer to: its base tile x and y in the region (the
	 * zone handler adds Actor.regionBaseX and regionBaseY) and its plane, a byte each.
	 */
	private static void readChunkBase(PacketBuffer buffer) {
		// Each value is an unsigned byte from 0 to 255, read in the order x, y, plane.
		FloatBuffer.chunkBaseX = buffer.readUByte();
		FileOnDisk.chunkBaseY = buffer.readUByte();
		ErrorHolder.plane = buffer.readUByte();
	}

	/**
	 * Zone packets, one after another to the end: each the id of its descriptor (IgnoreList), a
	 * length byte where its size is -1, then its bytes, read by CameraState.handleServerPacket.
	 * An unknown id goes there too (it reports it and resets the session) and ends the packet.
	 */
	private static void readZonePackets(PacketBuffer buffer, int size) {
		// The array is rebuilt on each call. Its order matters only when two descriptors share an
		// id, and then the later one wins, because the search below keeps the last match.
		IgnoreList[] zonePackets = { SessionState.ignoreList, SceneSettings.ignoreList, RectangleFiller.ignoreList, AudioResampler.tableCache, ClientState.ignoreList, GLTextureBuilderImpl.ignoreList, ObjectRemovalHolder.removeObjectPacket, ObjectSpawnHolder.addObjectPacket, EntityProjectileHolder.entityProjectilePacket, AreaEffectHolder.areaEffectPacket, TileMessageHolder.tileMessagePacket, AudioRotation.updateGroundItemPacket, TileProjectileHolder.tileProjectilePacket, AreaSoundNode.areaSoundPacket, AnimatedObjectHolder.animateObjectPacket };
		// Runs until the position reaches size, which is the body length in packetSize.
		while (buffer.position < size) {
			int id = buffer.readUByte();
			IgnoreList zonePacket = null;
			for (int k = 0; k < zonePackets.length; k++)
				if (zonePackets[k].id == id)
					zonePacket = zonePackets[k];
			// The length depends on the kind: none for an unknown id, a length byte for size -1,
			// otherwise the fixed size. Size 4 reads no length byte and spans 4 bytes.
			int length = zonePacket == null ? 0 : zonePacket.size == -1 ? buffer.readUByte() : zonePacket.size;
			// end marks where the next id starts, whatever the handler reads.
			int end = buffer.position + length;
			CameraState.handleServerPacket(zonePacket, (byte) -1);
			// An unknown id ends the loop, because without its length the next id cannot be found.
			if (zonePacket == null)
				return;
			// Setting the position to end keeps the packets aligned even when the handler reads
			// fewer or more bytes than the length.
			buffer.position = end;
		}
	}

	/**
	 * The region: the local player's start (PlayerSync.readLocalPlayer: 30 bits, then 18 for each
	 * other player index), the centre chunk x and y (2 bytes each), then for each map region in
	 * view the four XTEA keys of its landscape. The region's corner is the centre chunk less half
	 * the view; readLocalPlayer places the player relative to it, so the chunk is read first,
	 * past the bits. The view's map groups are then looked up as MapRegionCache.loadMapRegions
	 * does, the keys kept with them, and the region handed to the scene load
	 * (MapRegionLoader.sendMapRegion: state 12, the in-game load).
	 */
	private static void readRegion(PacketBuffer buffer) {
		int start = buffer.position;
		int localIndex = SessionInfo.localPlayerIndex;
		// A local index from 1 to 2047 leaves 2046 other indices, and any other index leaves 2047;
		// index 5 gives 2046.
		int others = localIndex > 0 && localIndex < 2048 ? 2046 : 2047;
		// Skips the bit block by its size in bytes: for 2046 others that is 30 + 36828 = 36858
		// bits, rounded up to 4608 bytes.
		buffer.position = start + (30 + 18 * others + 7) / 8;
		int chunkX = buffer.readUnsignedShort();
		int chunkY = buffer.readUnsignedShort();
		// end is where the region keys begin, and the position returns here after the bits are
		// read.
		int end = buffer.position;
		// Half the view in chunks: tiles >> 3 gives chunks and >> 4 half of them, so 104 tiles
		// give 6.
		int halfX = NativeResource.regionParamX >> 4;
		int halfY = CameraConstants.regionParamY >> 4;
		// Subtraction binds before the shift, so this is (chunkX - halfX) * 8; chunk 400 with half
		// 6 gives base tile 3152.
		Actor.regionBaseX = chunkX - halfX << 3;
		Actor.regionBaseY = chunkY - halfY << 3;
		buffer.position = start;
		PlayerSync.readLocalPlayer(buffer, 5996);
		// Restores the position to just past the chunk pair, however many bits readLocalPlayer
		// consumed.
		buffer.position = end;
		// All twelve arrays get 18 slots; the loop below fills one slot per region in view, and
		// the tail loop sets the rest to -1.
		int slots = 18;
		SeedHasher.mapFileData = new byte[slots][];
		RegionGroups.mapGroupIds = new int[slots];
		AudioResampler.regionKeys = new int[slots][4];
		RegionFiles.landscapeFileData = new byte[slots][];
		RegionDataNode.npcFileData = new byte[slots][];
		RegionList.regionIds = new int[slots];
		FadeTransitionThread.underwaterLandscapeGroupIds = new int[slots];
		LocTile.npcGroupIds = new int[slots];
		LandscapeIndex.landscapeGroupIds = new int[slots];
		RequestNode.underwaterMapFileData = new byte[slots][];
		Animable.underwaterMapGroupIds = new int[slots];
		FrameDefinition.underwaterLandscapeFileData = new byte[slots][];
		ArchiveCache2 maps = MapArchives.mapsArchive;
		slots = 0;
		// Region coordinates are chunks / 8: chunks 394 to 406 give regions 49 to 50, which is two
		// columns.
		for (int x = (chunkX - halfX) / 8; x <= (chunkX + halfX) / 8; x++) {
			for (int y = (chunkY - halfY) / 8; y <= (chunkY + halfY) / 8; y++) {
				// Group names are a prefix plus x_y, such as m49_50 and l49_50 for region (49,
				// 50).
				String name = x + "_" + y;
				// The region id puts x in the high byte: x 49, y 50 gives 49 * 256 + 50 = 12594.
				RegionList.regionIds[slots] = y + (x << 8);
				RegionGroups.mapGroupIds[slots] = maps.getGroupId("m" + name, (byte) 42);
				LandscapeIndex.landscapeGroupIds[slots] = maps.getGroupId("l" + name, (byte) 74);
				LocTile.npcGroupIds[slots] = maps.getGroupId("n" + name, (byte) 126);
				Animable.underwaterMapGroupIds[slots] = maps.getGroupId("um" + name, (byte) 121);
				FadeTransitionThread.underwaterLandscapeGroupIds[slots] = maps.getGroupId("ul" + name, (byte) 72);
				// Four key ints are read for every slot, whether or not its groups exist, so each
				// region in view takes 16 bytes of the packet.
				for (int k = 0; k < 4; k++)
					AudioResampler.regionKeys[slots][k] = buffer.readInt(123);
				// A region with no NPC group gets -1 for every other group as well.
				if (LocTile.npcGroupIds[slots] == -1) {
					RegionGroups.mapGroupIds[slots] = -1;
					LandscapeIndex.landscapeGroupIds[slots] = -1;
					Animable.underwaterMapGroupIds[slots] = -1;
					FadeTransitionThread.underwaterLandscapeGroupIds[slots] = -1;
				}
				slots++;
			}
		}
		// Unused slots get -1 in every group array, just as a region without groups does; their
		// byte arrays are still null here.
		for (; slots < LocTile.npcGroupIds.length; slots++) {
			LocTile.npcGroupIds[slots] = -1;
			RegionGroups.mapGroupIds[slots] = -1;
			LandscapeIndex.landscapeGroupIds[slots] = -1;
			Animable.underwaterMapGroupIds[slots] = -1;
			FadeTransitionThread.underwaterLandscapeGroupIds[slots] = -1;
		}
		// Hands over state 12 with the centre chunk; in this call y comes before x.
		MapRegionLoader.sendMapRegion(false, chunkY, 12, chunkX, (byte) 68);
	}

	/**
	 * Changes to the clan channel (ClanChat.channel) to the end of the packet: each a kind byte
	 * (the stand-in's numbering: 1 a member joins, 2 a member's rank, 3 a member leaves, 4 the
	 * settings, 5 the flag word, 6 the setting value), then its fields as its Node_ClanUpdate
	 * decodes them. The full channel is a new channel and its changes; an unknown kind ends them.
	 */
	private static void readClanUpdates(PacketBuffer buffer, int size) {
		// Reads to the end of the body, and each update's decoder moves the position past its own
		// fields.
		while (buffer.position < size) {
			int kind = buffer.readUByte();
			Node_ClanUpdate update;
			// An unknown kind stops the loop because its field length is unknown, so any bytes
			// after it go unread.
			if (kind == 1)
				update = new Node_ClanUpdate_Text();
			else if (kind == 2)
				update = new Node_ClanUpdate_Pair();
			else if (kind == 3)
				update = new Node_ClanUpdate_Index();
			else if (kind == 4)
				update = new Node_ClanUpdate_Settings();
			else if (kind == 5)
				update = new Node_ClanUpdate_Mask();
			else if (kind == 6)
				update = new Node_ClanUpdate_Value();
			else
				break;
			// Decoded even when there is no channel, so the position still moves past the update's
			// fields.
			update.decodeFromBuffer(buffer, (byte) 0);
			// Applied only to a channel that exists; a delta packet that arrives before any full
			// channel is decoded but changes nothing.
			if (ClanChat.channel != null)
				update.applyToClan(ClanChat.channel, 100);
		}
		// The channel as it now stands, on the console (as the lists packet says the lists).
		if (ClanChat.channel != null)
			Node_Console.print(ClanChat.channel.describe());
	}

	/**
	 * The NPC update: ProjectileCachedNode.readNpcUpdates reads the NPCs in view; then, while 41
	 * bits remain, the NPCs coming into view (the stand-in's layout): index and definition id
	 * (15 bits each), x and y from the local player (5 bits each, signed) and a bit for update
	 * blocks (one already in view is kept). The NPCs that left the view are dropped. The code reads
	 * no NPC update block.
	 */
	private static void readNpcs(PacketBuffer buffer, int size) {
		// Both counts restart at 0 for each packet, and the removal list counted here is walked at
		// the end.
		RemovalTracker.removedNpcCount = 0;
		NpcMaskNode.npcUpdateCount = 0;
		ProjectileCachedNode.readNpcUpdates(0);
		// 41 bits make one whole entry (15 + 15 + 5 + 5 + 1); fewer bits can only be padding.
		while (buffer.getBitsRemaining(size, -13053) >= 41) {
			int index = buffer.readBits(15);
			// The definition id is read for every entry, known or new, so the bit position stays
			// in step.
			NpcDefinition definition = NpcDefinition.get(buffer.readBits(15));
			int dx = buffer.readBits(5);
			int dy = buffer.readBits(5);
			// A known index still reads its update bit, then keeps its existing Npc; its position
			// and type stay as they were.
			if (NpcTableHolder.npcTable.get(index, true) != null) {
				if (buffer.readBits(1) == 1)
					FetchCacheB.npcUpdateIndices[NpcMaskNode.npcUpdateCount++] = index;
				continue;
			}
			Npc npc = new Npc();
			npc.index = index;
			npc.definition = definition;
			npc.name = definition.name;
			npc.combatLevel = definition.combatLevel;
			npc.size = definition.size;
			npc.plane = Texture.localPlayer.plane;
			// The 5-bit offsets are two's complement: 0 to 15 stay as they are and 16 to 31 lose
			// 32, so 30 gives -2, two tiles less than the local player.
			npc.teleport(Texture.localPlayer.pathX[0] + (dx > 15 ? dx - 32 : dx), Texture.localPlayer.pathY[0] + (dy > 15 ? dy - 32 : dy));
			npc.lastActiveCycle = Texture3D.tickCounter;
			// Each new NPC is registered in three places: the table by index,
			// ArchiveCache.npcNodes and the local index list. removeNpc clears the first two.
			NpcTableHolder.npcTable.put(0, new NpcNode(npc), index);
			NpcLink link = new NpcLink();
			link.npc = npc;
			ArchiveCache.npcNodes[ViewState.npcCount++] = link;
			SocketConnector.localNpcIndices[LayoutState2.localNpcCount++] = index;
			if (buffer.readBits(1) == 1)
				FetchCacheB.npcUpdateIndices[NpcMaskNode.npcUpdateCount++] = index;
		}
		buffer.finishBitAccess();
		// Removals run after the additions, so an index that is both listed for removal and sent
		// again in this packet ends up removed.
		for (int k = 0; k < RemovalTracker.removedNpcCount; k++)
			removeNpc(MathLookup.removedNpcIndices[k]);
	}

	/** Drops the NPC of index from the table and from ArchiveCache.npcNodes. */
	private static void removeNpc(int index) {
		NpcNode node = (NpcNode) NpcTableHolder.npcTable.get(index, true);
		// An index that is not in the table is ignored.
		if (node == null)
			return;
		node.unlink(1976);
		// Searches by Npc identity; the first match is removed and the entries after it shift down
		// by one, keeping their order.
		for (int k = 0; k < ViewState.npcCount; k++) {
			if (ArchiveCache.npcNodes[k].npc == node.linkedNpc) {
				// npcCount is decremented before the length is worked out: with count 5 and k 1,
				// three entries move down from 2 to 1 and the count becomes 4.
				System.arraycopy(ArchiveCache.npcNodes, k + 1, ArchiveCache.npcNodes, k, --ViewState.npcCount - k);
				break;
			}
		}
	}

	/**
	 * The player update. The code reads the update blocks (BitPackedFlags.readPlayerUpdates) and
	 * keeps the players in view (ScreenList, the local player first as PlayerSync.readLocalPlayer
	 * puts it) and each other index's region (GlobalPlayers.refreshers); the bits before the
	 * blocks are the stand-in's layout. For each player in view a bit, set when there is news,
	 * then a bit for update blocks and 2 bits of movement: 0 none, 1 a step (3 bits of
	 * direction, Actor.step), 2 two running steps, 3 out of view. Then the players coming into
	 * view while a 1 bit leads: the index (11 bits), x and y within the 64-tile region the
	 * refresher holds (6 bits each) and a bit for update blocks.
	 */
	private static void readPlayers(PacketBuffer buffer) {
		// Everything before the update blocks is bit-packed.
		buffer.initBitAccess();
		AnimableObject.playerUpdateCount = 0;
		// The old count is saved and screenCount is rebuilt from 0, so players who leave drop out
		// of the list while the rest keep their order.
		int count = ScreenCounter.screenCount;
		ScreenCounter.screenCount = 0;
		for (int i = 0; i < count; i++) {
			int index = ScreenList.screenIndicies[i];
			Player player = PlayerStore.players[index];
			// A 0 bit means no news, and the player stays in view unchanged.
			if (buffer.readBits(1) == 1) {
				boolean blocks = buffer.readBits(1) == 1;
				int type = buffer.readBits(2);
				// Type 3 clears the store slot and skips adding the index back, so the player
				// leaves the view.
				if (type == 3) {
					PlayerStore.players[index] = null;
					continue;
				}
				// Type 1 reads one 3-bit direction and type 2 reads two; each step is also given
				// the type.
				for (int step = 0; step < type; step++)
					player.step(buffer.readBits(3), 0, type);
				if (blocks)
					PlayerUpdateList.indices[AnimableObject.playerUpdateCount++] = index;
			}
			ScreenList.screenIndicies[ScreenCounter.screenCount++] = index;
		}
		// New players follow as long as a leading 1 bit is read, and a 0 bit ends the list.
		while (buffer.readBits(1) == 1) {
			int index = buffer.readBits(11);
			// The refresher's hash packs the plane from bit 28, region x in bits 14 to 27 and
			// region y in bits 0 to 13, with each region 64 tiles wide.
			int region = GlobalPlayers.refreshers[index].regionHash;
			Player player = new Player();
			PlayerStore.players[index] = player;
			player.index = index;
			player.plane = (byte) (region >> 28);
			player.renderPlane = player.plane;
			// The tile is region * 64 + offset, made local by subtracting the base: region x 50,
			// offset 10 and base 3152 give 3200 + 10 - 3152 = 58.
			player.setPosition(((region >> 14 & 0x3fff) << 6) + buffer.readBits(6) - Actor.regionBaseX, 0, ((region & 0x3fff) << 6) + buffer.readBits(6) - Actor.regionBaseY);
			// A stored appearance for the index is applied at once; without one the new Player
			// keeps its field defaults.
			if (AppearanceNode.appearanceBuffers[index] != null)
				player.readAppearance(AppearanceNode.appearanceBuffers[index], (byte) -126);
			ScreenList.screenIndicies[ScreenCounter.screenCount++] = index;
			if (buffer.readBits(1) == 1)
				PlayerUpdateList.indices[AnimableObject.playerUpdateCount++] = index;
		}
		// Bit access ends before the update blocks are read byte by byte.
		buffer.finishBitAccess();
		BitPackedFlags.readPlayerUpdates(buffer, 99);
	}
}
