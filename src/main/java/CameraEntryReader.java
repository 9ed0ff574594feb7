/**
 * Decodes one CameraEntry from a Buffer: fifteen signed big-endian shorts in constructor order, 30
 * bytes in all.
 */
final class CameraEntryReader {
	/**
	 * Reads one scripted camera movement, its fields in CameraEntry's order. Each is a signed
	 * short like the value GLXIndexBuffer.decodeCameraEntry reads after it.
	 */
	static final CameraEntry read(byte guard, Buffer buffer) {
		// The field widths are a choice: the code shows only the width of the value after the entry.
		int[] v = new int[15];
		// Each value lies in -32768..32767; v[i] becomes the constructor's ith argument.
		for (int i = 0; i < v.length; i++)
			v[i] = buffer.readShortSignedBE(false);
		return new CameraEntry(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14]);
	}
}
