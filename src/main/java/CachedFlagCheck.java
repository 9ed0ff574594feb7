/**
 * Tests one bit of a flags word; guard and otherFlags never affect the result.
 */
final class CachedFlagCheck {
	/** True when bit 0x4000 is set. */
	static final boolean matches(int guard, int flags, int otherFlags) {
		// Which bit is a choice: no caller in these files shows it (the family of model flag tests).
		return (flags & 0x4000) != 0;
	}
}
