import java.io.IOException;

/**
 * Base of the toolkits' model-data objects (ba extends it), and home of the incoming packet
 * reader.
 */
class PacketParser {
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
		if (stream == null) {
			return false;
		}
		if (packets == null) {
			packets = PacketRegistry.buildPacketTable(-83);
		}
		if (connection.currentPacket == null) {
			if (stream.available(0) < 1) {
				return false;
			}
			buffer.position = 0;
			stream.readFully(0, buffer.buffer, 1, 24322);
			if (buffer.isBigOpcode()) {
				stream.readFully(1, buffer.buffer, 1, 24322);
			}
			buffer.position = 0;
			int opcode = buffer.readOpcode();
			if (opcode < 0 || opcode >= packets.length || packets[opcode] == null) {
				throw new IOException("Unknown packet " + opcode);
			}
			connection.currentPacket = packets[opcode];
			connection.packetSize = connection.currentPacket.size;
		}
		if (connection.packetSize == -1) {
			if (stream.available(0) < 1) {
				return false;
			}
			stream.readFully(0, buffer.buffer, 1, 24322);
			connection.packetSize = buffer.buffer[0] & 0xff;
		}
		if (connection.packetSize == -2) {
			if (stream.available(0) < 2) {
				return false;
			}
			stream.readFully(0, buffer.buffer, 2, 24322);
			buffer.position = 0;
			connection.packetSize = buffer.readUnsignedShort();
		}
		if (stream.available(0) < connection.packetSize) {
			return false;
		}
		buffer.position = 0;
		stream.readFully(0, buffer.buffer, connection.packetSize, 24322);
		connection.timeoutCounter = 0;
		connection.thirdLastPacket = connection.secondLastPacket;
		connection.secondLastPacket = connection.lastPacket;
		connection.lastPacket = connection.currentPacket;
		connection.currentPacket = null;
		handlePacket(connection);
		return true;
	}

	/**
	 * Hands the packet just read to its reader, by its descriptor. The code reads two of the
	 * packets the game needs only in part, and the rest of their layout is the stand-in server's
	 * (stubs/server/GameSession): the region (MapLoader.incomingPacketA) and the player update
	 * (AnchorQueueNode.incomingPacket). A packet with no reader in the code is passed over: its
	 * bytes have been read.
	 */
	private static void handlePacket(ServerConnection connection) {
		IncomingPacket packet = connection.lastPacket;
		PacketBuffer buffer = connection.packetBuffer;
		if (packet == MapLoader.incomingPacketA) {
			readRegion(buffer);
		} else if (packet == AnchorQueueNode.incomingPacket) {
			readPlayers(buffer);
		} else if (packet == AbstractRenderer.incomingPacket) {
			CacheLoader.readLists(buffer);
		} else if (packet == CacheLoader.incomingPacket) {
			// A private message (no layout in the code; the stand-in's): the sender, then the text.
			String sender = buffer.readString();
			ErrorHolder.reportError(sender, 0, sender, buffer.readString(), -1, "", 3);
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
		int others = localIndex > 0 && localIndex < 2048 ? 2046 : 2047;
		buffer.position = start + (30 + 18 * others + 7) / 8;
		int chunkX = buffer.readUnsignedShort();
		int chunkY = buffer.readUnsignedShort();
		int end = buffer.position;
		int halfX = NativeResource.regionParamX >> 4;
		int halfY = CameraConstants.regionParamY >> 4;
		Actor.regionBaseX = chunkX - halfX << 3;
		Actor.regionBaseY = chunkY - halfY << 3;
		buffer.position = start;
		PlayerSync.readLocalPlayer(buffer, 5996);
		buffer.position = end;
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
		for (int x = (chunkX - halfX) / 8; x <= (chunkX + halfX) / 8; x++) {
			for (int y = (chunkY - halfY) / 8; y <= (chunkY + halfY) / 8; y++) {
				String name = x + "_" + y;
				RegionList.regionIds[slots] = y + (x << 8);
				RegionGroups.mapGroupIds[slots] = maps.getGroupId("m" + name, (byte) 42);
				LandscapeIndex.landscapeGroupIds[slots] = maps.getGroupId("l" + name, (byte) 74);
				LocTile.npcGroupIds[slots] = maps.getGroupId("n" + name, (byte) 126);
				Animable.underwaterMapGroupIds[slots] = maps.getGroupId("um" + name, (byte) 121);
				FadeTransitionThread.underwaterLandscapeGroupIds[slots] = maps.getGroupId("ul" + name, (byte) 72);
				for (int k = 0; k < 4; k++)
					AudioResampler.regionKeys[slots][k] = buffer.readIntLEChecked(123);
				if (LocTile.npcGroupIds[slots] == -1) {
					RegionGroups.mapGroupIds[slots] = -1;
					LandscapeIndex.landscapeGroupIds[slots] = -1;
					Animable.underwaterMapGroupIds[slots] = -1;
					FadeTransitionThread.underwaterLandscapeGroupIds[slots] = -1;
				}
				slots++;
			}
		}
		for (; slots < LocTile.npcGroupIds.length; slots++) {
			LocTile.npcGroupIds[slots] = -1;
			RegionGroups.mapGroupIds[slots] = -1;
			LandscapeIndex.landscapeGroupIds[slots] = -1;
			Animable.underwaterMapGroupIds[slots] = -1;
			FadeTransitionThread.underwaterLandscapeGroupIds[slots] = -1;
		}
		MapRegionLoader.sendMapRegion(false, chunkY, 12, chunkX, (byte) 68);
	}

	/**
	 * The player update: one bit, set when the local player has update blocks, then (when set) 2
	 * bits of movement, 0 for none, the only kind the stand-in sends; then the blocks
	 * (BitPackedFlags.readPlayerUpdates) of the players listed.
	 */
	private static void readPlayers(PacketBuffer buffer) {
		buffer.initBitAccess();
		AnimableObject.playerUpdateCount = 0;
		if (buffer.readBits(1) == 1) {
			buffer.readBits(2);
			PlayerUpdateList.indices[AnimableObject.playerUpdateCount++] = SessionInfo.localPlayerIndex;
		}
		buffer.finishBitAccess();
		BitPackedFlags.readPlayerUpdates(buffer, 99);
	}
}
