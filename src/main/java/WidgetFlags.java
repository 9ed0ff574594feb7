/**
 * Tests flag bits; a mask of several bits passes when any one of them is set.
 */
class WidgetFlags {
	/** True when the bit given (2048 from ObjectLoader.checkFlags) is set in flags. */
	static final boolean hasFlag(int flags, int bit, int slot) {
		return (flags & bit) != 0;
	}
}
