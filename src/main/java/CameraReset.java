/*
 * Hashes byte data with Whirlpool in three steps: configure clears the state, init adds bytes, and
 * finish writes the 64-byte result at an offset.
 */
import org.bouncycastle.crypto.digests.WhirlpoolDigest;

/**
 * The 512-bit Whirlpool digest of archive groups (AnimableUtil.whirlpoolDigest), handed on to
 * Bouncy Castle's WhirlpoolDigest: configure starts over, init adds data, finish writes the 64
 * digest bytes.
 */
class CameraReset {
	static int resetX;
	private WhirlpoolDigest digest = new WhirlpoolDigest();

	final void configure(boolean guard) {
		this.digest.reset();
	}

	/** Adds the first bits / 8 bytes of data. */
	final void init(long bits, int guard, byte[] data) {
		// The length is in bits, and >>> 3 keeps only whole bytes, so 20 bits add 2 bytes.
		this.digest.update(data, 0, (int) (bits >>> 3));
	}

	final void finish(int guard, int offset, byte[] out) {
		this.digest.doFinal(out, offset);
	}
}
