/**
 * Pooled list link for a Mobile; pushToPool clears the link and puts it at the head of
 * MobileLinkPool, up to 500 entries counted by PoolState.defaultScale. toBaseFormat maps a set of
 * integer format codes onto one of six base codes.
 */
public class PooledMobileLink {

	static int defaultFlag;
	static int poolCount;
	static int supportedCheckCount;
	static float unusedFloat;
	static int formatCount;
	protected PooledMobileLink next;
	protected Mobile mobile;

	static final boolean isSupported(int flags, byte i, int mask) {
		supportedCheckCount++;
		if (i > -53)
			toBaseFormat(101, (byte) -31);
		return (MaskCheck.matches(flags, mask, (byte) 61)) & PatternOperation.hasFlag(flags, 0, mask);
	}

	PooledMobileLink() {
		
	}
	
	static {
		defaultFlag = 1;
	}

	/**
	 * Example: 34843 and 34837 give 6407, 34842 gives 6408, 34844 gives 6406; an unlisted code
	 * throws IllegalArgumentException, and b under 16 returns 96 before any check.
	 */
	static final int toBaseFormat(int format, byte b) {
		formatCount++;
		if (b < 16)
			return 96;
		if (format != 6407 && format != 34843 && format != 34837) {
			if (format != 6408 && ~format != -34843 && format != 34836) {
				if (format != 6406 && ~format != -34845) {
					if (format != 6409 && format != 34846) {
						if (format != 6410 && ~format != -34848) {
							if (format == 6402)
								return 6402;
							throw new IllegalArgumentException(
								"");
						}
						return 6410;
					}
					return 6409;
				}
				return 6406;
			}
			return 6408;
		}
		return 6407;
	}

	final void pushToPool(byte i) {
		poolCount++;
		if (i != 83)
			defaultFlag = -121;
		if (PoolState.defaultScale < 500) {
			next = MobileLinkPool.head;
			mobile = null;
			PoolState.defaultScale++;
			MobileLinkPool.head = this;
		}
	}
}
