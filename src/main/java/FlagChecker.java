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
}
