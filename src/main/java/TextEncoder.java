/**
 * Converts a Java string to a cp1252 byte array with one byte per char, so the array has the
 * string's length.
 */
class TextEncoder {
	/**
	 * The string as cp1252 bytes, one per char.
	 */
	static final byte[] encode(byte guard, String string) {
		int length = string.length();
		byte[] bytes = new byte[length];
		Node_ClanUpdate_Value.writeCp1252String(length, 0, 320, string, bytes, 0);
		return bytes;
	}
}
