/**
 * The bit test reads only the flags argument: 0x1001 gives true, 0x0fff false.
 */
final class BitFlags {
	/** True when bit 0x1000 is set. */
	static final boolean isFlagSet(int value, int flags, byte guard) {
		// Which bit is a choice: no caller in these files shows it (the family of model flag tests).
		return (flags & 0x1000) != 0;
	}
}
