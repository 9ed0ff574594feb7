/**
 * A single flag test that checks one bit of its last argument.
 */
final class AnimableAnimatorImpl {
	/** True when bit 0x200 is set. */
	static final boolean matchesFlags(int guard, int otherFlags, int flags) {
		// Which bit is a choice: no caller in these files shows it (the family of model flag tests).
		return (flags & 0x200) != 0;
	}
}
