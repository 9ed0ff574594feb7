/**
 * A flag kept with its cache (StaticResources, BlendTextureOperation); also the id of the next
 * object customization (CameraState).
 */
class FlagCache {
	static int nextCustomizationId;
	boolean flag;

	FlagCache(boolean flag) {
		this.flag = flag;
	}

	/**
	 * True when bit 0x2000 of flags is set (MapRegionCache.isTileVisible, after bits 0x800 and
	 * 0x1000; ChatMessageSender.isAllowedAt).
	 */
	static final boolean hasVisibleFlag(byte guard, int value, int flags) {
		// Which bit is a choice: the next one after TileAnimable.isVisibleAt's 0x1000.
		return (flags & 0x2000) != 0;
	}
}
