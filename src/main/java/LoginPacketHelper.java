/**
 * Keeps a shared login packet and bounded cache built at class load, plus a combined flag test.
 */
public class LoginPacketHelper {
	@Override
	public final String toString() {
		toStringCount++;
		throw new IllegalStateException();
	}

	static final boolean testFlags(int flags, int value, int mask) {
		checkCount++;
		// The flag bits under 0x37 choose the checker; because the non-short-circuit | is used,
		// hasFlag is always evaluated.
		boolean result = ((mask != (flags & 0x37)) ? FlagChecker.checkFlags(value, (byte) 102, flags) : ModelDefinition.isValidFlags(value, (byte) 115, flags));
		return (result | ((((0x10000 & value) != 0) | (FlagTester.hasFlag(flags, value, 127)))));
	}

	public static void clearPacketState(byte b) {
		loginPacket = null;
		if (b > -24)
			clearPacketState((byte) 91);
		cache = null;
	}
	static OutgoingPacket loginPacket;

	static int checkCount;

	static BoundedCache cache;
	static long unusedLong = 0L;
	static int toStringCount;

	static {
		loginPacket = new OutgoingPacket(86, 11);
		cache = new BoundedCache(9, 2);
	}
}
