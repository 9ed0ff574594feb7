/**
 * Tests bit 0x80000 of a flags word, ignoring guard and otherFlags.
 */
final class CachedFlagNode {
	/** True when bit 0x80000 is set. */
	static final boolean hasFlags(int guard, int flags, int otherFlags) {
		// Which bit is a choice: no caller in these files shows it (the family of model flag tests).
		return (flags & 0x80000) != 0;
	}
}
