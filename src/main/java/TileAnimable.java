/**
 * Tests one flag bit; the tile position and the guard are not read.
 */
class TileAnimable {
	/** True when bit 0x1000 of flags is set (MapRegionCache.isTileVisible, after bit 0x800). */
	static final boolean isVisibleAt(int x, boolean guard, int flags) {
		// Which bit is a choice: the caller tests 0x800 before it; 0x1000 is the next one.
		return (flags & 0x1000) != 0;
	}
}
