/**
 * Turns a single byte into a char: most bytes map straight to the same code point, while 128 to
 * 159 go through a table.
 */
class CharsetNode {
	/**
	 * The character of a cp1252 byte: bytes 128 to 159 through AudioListener.cp1252Chars (an
	 * empty entry gives '?'), all others are their own code point.
	 */
	static final char toChar(byte unused, byte value) {
		int code = value & 0xff;
		if (code >= 128 && code < 160) {
			int mapped = AudioListener.cp1252Chars[code - 128];
			if (mapped == 0)
				mapped = 63;
			code = mapped;
		}
		return (char) code;
	}
}
