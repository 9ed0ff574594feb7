/**
 * Accepts flags only when bit 0x40 is clear; otherFlags is not read.
 */
class TileFlagFilter {
	/** The gate of ModelDefinition.isValidFlags: false when bit 0x40 of flags is set. */
	static final boolean isAllowed(int otherFlags, int flags, byte guard) {
		// Which bit is a choice: 0x40 is the one bit no other test of the family reads.
		return (flags & 0x40) == 0;
	}
}
