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

	public static void clearStatics(int i) {
		int b = 20 / ((i - 60) / 37);
		offsets = null;
		maxYTable = null;
	}
}
