/**
 * Tests one fixed flag bit: flags 0x1800 give true, 0x800 give false.
 */
class WidgetTarget {
	/** True when bit 0x1000 of flags is set (ObjectLoader.checkFlags, after bit 0x800). */
	static final boolean isTargetable(int guard, int slot, int flags) {
		// Which bit is a choice: the same pair as MapRegionCache.isTileVisible (0x800, then 0x1000).
		return (flags & 0x1000) != 0;
	}
}
