/**
 * Node with target position, speed, facing and frame counters, plus static helpers. One helper
 * fills a byte range with 1s, another wakes two shared locks, and a third handles a region change
 * by either requesting a map region or rendering the scene.
 */
class MovingEntityNode extends LinkedEntityNode {
	protected boolean active;
	protected int frameIndex;
	static OutgoingPacket outgoingPacket = new OutgoingPacket(73, 4);
	protected int frameCount;
	static int pollCount;
	protected int targetX;
	protected byte shift = 5;
	protected int targetY;
	static int wakeCount;
	protected int speed;
	protected int facing;
	static int fillCount;
	static NodeList waitingList = new NodeList();
	static Widget widget = null;
	static IncomingPacket incomingPacket = new IncomingPacket(51, 6);

	public static void clearStatics2(int key) {
		incomingPacket = null;
		waitingList = null;
		if (key != 15467) {
			widget = null;
		}
		widget = null;
		outgoingPacket = null;
	}

	static final void fillBytes(int count, int flag, byte[] buffer, int endIndex, int startIndex, int offset) {
		fillCount++;
		// ~a < ~b means a > b, so only a non-empty range from startIndex to endIndex is filled,
		// starting at offset + startIndex.
		if (~endIndex < ~startIndex) {
			// Four bytes are written per pass and the length & 3 remainder one by one afterwards;
			// a length of 10 gives two passes and two extra bytes.
			count = endIndex - startIndex >> 2;
			offset += startIndex;
			while (true) {
				count--;
				if (~count > -1) {
					if (flag != 0) {
						fillBytes(-124, -56, null, 12, -36, 123);
					}
					count = endIndex + -startIndex & 3;
					while (--count >= 0) {
						buffer[offset++] = 1;
					}
					return;
				}
				buffer[offset++] = 1;
				buffer[offset++] = 1;
				buffer[offset++] = 1;
				buffer[offset++] = 1;
			}
		}
	}

	static final void notifyLocks(int seed, int key) {
		wakeCount++;
		// Each lock is held only while it is woken, so the two locks are never held at the same
		// time.
		synchronized (PrimaryLockNode.lock) {
			PrimaryLockNode.lock.wake(key, 21533);
		}
		int divisor = 31 / ((seed - 52) / 48);
		synchronized (SecondaryLockNode.lock) {
			SecondaryLockNode.lock.wake(key, 21533);
		}
	}

	public MovingEntityNode() {
	}

	static final void processRegionChange(byte b) {
		if (b != -117) {
			notifyLocks(-62, -85);
		}
		pollCount++;
		// ~v == -1 means v == 0. With that option at zero and terrainLevel different from nextId,
		// the map region is requested; otherwise the scene is rendered and the level is refreshed
		// if it changed.
		if (~PreferencesNode.preferences.option.getValue(480102311) == -1
				&& ModelLoader3.terrainLevel != CacheState.nextId) {
			MapRegionLoader.sendMapRegion(false, Node.currentRegion, 12, RegionState2.sceneCounter, (byte) 72);
		} else {
			SceneRenderer.render(-19, WorldUtils.graphicsToolkit);
			if (LevelState.loadedLevel != ModelLoader3.terrainLevel) {
				LevelAnimable.refreshLevel(b ^ 0xffffff74);
			}
		}
	}
}
