public class CacheState {
	/**
	 * Always drops archiveCache; regionState and cachedNode are dropped only when b is 125 or
	 * more.
	 */
	public static void clearCaches(byte b) {
		archiveCache = null;
		if ((b >= 125)) {
			regionState = null;
			cachedNode = null;
		}
	}

	static final void flushCallbacks(boolean clearRegion) {
		updateCount++;
		if (Animator.callbacks != null) {
			Callback[] callbacks = Animator.callbacks;
			// ~length < ~index is the same test as index < length, so every callback is flushed.
			for (int index = 0; ((~callbacks.length) < (~index)); index++) {
				Callback callback = callbacks[index];
				callback.flush(45);
			}
		}
		if (clearRegion)
			regionState = null;
	}
	static ArchiveCache2 archiveCache;

	static NodeEntry cachedNode;
	protected int slotIndex;
	static RegionState regionState;
	// Mixer of sound effects, area and ambient sounds.
	static SoundMixer soundMixer;
	// Mixer of the audio of video streams (Node_OggStream).
	static SoundMixer audioMixer;
	// Third world map zoom level (BlendTextureOperation).
	static RegionState regionState3;
	static GLSprite cachedGraphic;
	// Nodes released by NodeListUtil.removeNpcFromList.
	static NodeList linkList = new NodeList();
	static int nextId = 0;
	static int updateCount;

	protected String label;

	CacheState() {
	}
}
