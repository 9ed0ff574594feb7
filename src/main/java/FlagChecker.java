public class FlagChecker {
	static boolean unusedFlag = false;
	static int checkCount;
	static int lastMode = 0;

	static final boolean hasRequiredFlags(int i, int check, int flags) {
		if (check != 262144)
			lastMode = 67;
		checkCount++;
		// passes when bit 0x40000 is set or either lookup accepts the flags
		if (!(~(flags & 0x40000) != -1 | CachedFlagNode.hasFlags(-43, flags, i))) {
			// The bitwise | calls CachedFlagNode.hasFlags even when bit 0x40000 already passes.
			if (!ModelDefinition.isValidFlags(flags, (byte) 122, i))
				return false;
		}
		return true;
	}

	/** True when bit 0x8000 of flags is set (guards 102 and -2108543543 both come here). */
	static final boolean checkFlags(int value, int guard, int flags) {
		// Which bit is a choice: no caller in these files shows it (the family of model flag tests).
		return (flags & 0x8000) != 0;
	}
}
