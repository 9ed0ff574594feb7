final class FlagRules {
	/** True when bit 0x400 is set. */
	static final boolean check(int otherFlags, int flags, int guard) {
		// Which bit is a choice: no caller in these files shows it (the family of model flag tests).
		return (flags & 0x400) != 0;
	}
}
