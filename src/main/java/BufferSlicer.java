/**
 * Copies a byte range out of stored data, decoding the whole store on every call; a range past its
 * end makes arraycopy throw.
 */
class BufferSlicer {
	// Copies length bytes from offset out of data stored by ArrayUtils.wrap.
	static final byte[] copyRange(int length, int offset, boolean unused, Object stored) {
		byte[] data = Compression.decode(0, false, stored);
		byte[] slice = new byte[length];
		System.arraycopy(data, offset, slice, 0, length);
		return slice;
	}
}
