/**
 * Returns null for a null input; otherwise it casts the stored object to byte[], so any other type
 * fails the cast, and clones it only when copy is true.
 */
class Compression {
	/**
	 * Gives back the bytes that ArrayUtils.wrap stored: a copy when copy is set, so that the
	 * caller may change them (ArchiveCache2 decrypts in place), else the stored array itself.
	 */
	static final byte[] decode(int unused, boolean copy, Object stored) {
		if (stored == null)
			return null;
		byte[] data = (byte[]) stored;
		return copy ? data.clone() : data;
	}
}
