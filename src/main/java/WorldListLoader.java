import java.io.IOException;

public class WorldListLoader {
	static int spareCounter;
	static MaxYTable maxYTable = new MaxYTable();
	static int[] offsets = new int[] {-1, -1, 1, 1};
	static int noneIndex = -1;
	// Texture matrix mode the tile grid and overlay renderers set before drawing with a texture matrix.
	static Object textureMatrixMode;

	/**
	 * Chunks accumulate in a buffer kept across calls. On the final call the data is parsed and
	 * worlds are gathered from the id range, both ends included. The buffer is then dropped so the
	 * next load starts fresh. Slots beyond the worlds found stay null.
	 */
	static final void loadWorldList(byte b, byte[] worldcount, boolean bool) {
		if(WorldListBuffer.data == null) {
			WorldListBuffer.data = new Buffer(20000);
		}

		WorldListBuffer.data.writeBytes(worldcount.length, 0, worldcount);
		if(bool) {
			ServerMessageHandler.parseResponse(true, WorldListBuffer.data.buffer);
			WorldList.worlds = new WorldEntry[Node_ClanUpdate_Pair.unusedCounterC];
			int count = 0;

			for(int id = AbstractRenderer_Toggle.closeCount; WorldRangeEnd.lastWorldId >= id; ++id) {
				WorldEntry world = WorldTable.getWorld(id, false);
				if(world != null) {
					WorldList.worlds[count++] = world;
				}
			}

			WorldListFlags.loading = false;
			BufferDeltaDecoder.lastTimestamp = Clock.now(14080);
			WorldListBuffer.data = null;
		}
	}

	// The connection the world list arrives on while it loads, and the bytes of it still to come
	// (-1 before its length).
	private static BufferedConnection listConnection;
	private static int listRemaining;

	/**
	 * Fetches the world list once, in the login state: a connection to the server (the settings
	 * client.host and client.port) opened with byte 4 is answered with the list's length (an int)
	 * and the list, handed to loadWorldList as it arrives; then the worlds' ping pass
	 * (PendingLoader) starts. The code names no request: this one is the stand-in server's. A
	 * failed fetch is reported and not tried again (BufferDeltaDecoder.lastTimestamp is set).
	 */
	static final void fetchWorldList() {
		try {
			if (listConnection == null) {
				if (WorldListFlags.loading || BufferDeltaDecoder.lastTimestamp != 0L)
					return;
				WorldListFlags.loading = true;
				listRemaining = -1;
				SocketConnector connector = new DefaultSocketConnector();
				connector.host = System.getProperty("client.host", "127.0.0.1");
				connector.port = Integer.getInteger("client.port", 40000).intValue();
				listConnection = new BufferedConnection(connector.openConnection(82), SignLinkNode.signLink, 5000);
				listConnection.queueBytes(0, 1, new byte[] {4}, 1);
			}
			if (listRemaining == -1) {
				if (listConnection.available(0) < 4)
					return;
				Buffer length = new Buffer(4);
				listConnection.readFully(0, length.buffer, 4, 24322);
				listRemaining = length.readInt(123);
			}
			byte[] chunk = new byte[Math.min(listConnection.available(0), listRemaining)];
			listConnection.readFully(0, chunk, chunk.length, 24322);
			listRemaining -= chunk.length;
			if (chunk.length > 0 || listRemaining == 0)
				loadWorldList((byte) 0, chunk, listRemaining == 0);
			if (WorldListFlags.loading)
				return;
			WorldLookupProgress.index = 0;
			ResourceCache.lookupsEnabled = true;
		} catch (IOException exception) {
			GroundItemNode.reportError(1, "world list", exception);
			WorldListFlags.loading = false;
			WorldListBuffer.data = null;
			BufferDeltaDecoder.lastTimestamp = Clock.now(14080);
		}
		if (listConnection != null)
			listConnection.close(0);
		listConnection = null;
	}

	/**
	 * Prints the world list sorted by key (CameraStateSorter.compareItems: 1 players, 2 location,
	 * 3 activity, 4 to 7 the flag bits 1, 2, 4 and 8, 8 ping; any other the world id), descending
	 * when asked, ties in id order (ObjectDefinition2.quickSortEntities over EntityList.entities).
	 */
	static final void listWorlds(int key, boolean descending) {
		int count = 0;
		while (count < WorldList.worlds.length && WorldList.worlds[count] != null)
			count++;
		EntityList.entities = new WorldEntry[count];
		System.arraycopy(WorldList.worlds, 0, EntityList.entities, 0, count);
		ObjectDefinition2.quickSortEntities(0, key, descending, 0, false, count - 1, 2);
		Node_Console.print(count + " worlds" + (WorldListFlags.loading ? ", the list still loading" : ""));
		for (int index = 0; index < count; index++) {
			WorldEntry world = EntityList.entities[index];
			Node_Console.print("World " + world.entryId + ": " + world.count + " players, " + world.category.name + ", " + world.detailText + ", flags " + world.flags + ", ping " + world.score + " (" + world.lookupKey + ")");
		}
	}

	public static void clearStatics(int i) {
		int b = 20 / ((i - 60) / 37);
		offsets = null;
		maxYTable = null;
	}
}
