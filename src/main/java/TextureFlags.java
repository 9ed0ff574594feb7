/**
 * Tests a single flag bit; the value argument is not read.
 */
class TextureFlags {
	/** True when bit 0x100000 of flags is set (RenderStateUtil.isFlagSupported). */
	static final boolean isFlagged(int value, byte guard, int flags) {
		// Which bit is a choice: no caller in these files shows it (the family of model flag tests).
		return (flags & 0x100000) != 0;
	}
}
