final class FlagTester {
	/** True when bit 0x20000 is set. */
	static final boolean hasFlag(int flags, int value, int guard) {
		// Which bit is a choice: no caller in these files shows it (the family of model flag tests).
		return (value & 0x20000) != 0;
	}
}
