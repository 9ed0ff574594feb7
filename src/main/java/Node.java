class Node {
	// Render configuration mode, set with the scan-line limit (LandscapeBuilder.setRenderConfig).
	static int configMode;
	// Map region asked for while the scene waits on it (MovingEntityNode).
	static int currentRegion;
	// Camera yaw kept when the scene state is reset (CachedNodeKeyed.resetSceneState).
	static int currentYaw;
	// Priority of the sound mixer thread; 0 or less runs the mixer without its own thread.
	static int threadCount;
	static int[] shakeWaveAmplitudes = new int[5];

	static boolean enabled = false;

	protected Node next;

	static int[] soundBuffer = new int[5];

	protected long key;

	protected Node prev;
	static int soundSlot = 0;
	static int isLinkedCalls = 0;
	static int queueSoundEventCalls = 0;
	static int lastSoundArg;
	static int reservedCount;
	static int reservedIndex;
	static int reservedValue;

	public static void resetBuffer(int check) {
		if (check != 8405) soundBuffer = null;
		soundBuffer = null;
	}

	/**
	 * When prev is set, next must be non-null, because next.prev is written. Only check 1976
	 * clears both links, which is what makes isLinked false.
	 */
	final void unlink(int check) {
		if (prev != null) {
			prev.next = next;
			if (check == 1976) {
				next.prev = prev;
				prev = null;
				next = null;
			}
		}
	}

	/**
	 * Routes an event to the target for its type (1001, 1003, 1006, 1009 or 1012). Other types are
	 * ignored but still counted.
	 */
	static final void queueSoundEvent(int check, int eventData, int eventType, int volume) {
		if (check != -8602) lastSoundArg = -49;
		if (eventType == 1003) MarkerUpdater.dispatch(EventNode.eventTarget, volume, eventData);
		else if (eventType != 1006) {
			if (eventType == 1009) MarkerUpdater.dispatch(BoundedCache.eventTarget, volume, eventData);
			else if (eventType == 1001) MarkerUpdater.dispatch(CachedEventNode.eventTarget, volume, eventData);
			else if (eventType == 1012) MarkerUpdater.dispatch(EventRegistry.eventTarget, volume, eventData);
		} else MarkerUpdater.dispatch(TextureEvents.eventTarget, volume, eventData);
		queueSoundEventCalls++;
	}

	/**
	 * A node counts as linked while prev is set. Any check other than 1001 returns false.
	 */
	final boolean isLinked(int check) {
		if (check != 1001) return false;
		isLinkedCalls++;
		if (prev == null) return false;
		return true;
	}

	public Node() {
	}
}
