/**
 * Turns a player name into its comparison form. It trims separator characters from both ends,
 * enforces a trimmed length of 1 to 12, then keeps only characters that pass the validity check
 * and fold to a non-zero character.
 */
class NameUtils {
	/**
	 * The form player names are compared in: separators around the name dropped, accents folded,
	 * letters lowercased and inner separators made '_'. Null for a null name, one longer than 12
	 * characters, or one with nothing left.
	 */
	static final String normalize(String name, int unused) {
		if (name == null) {
			return null;
		}
		int start = 0;
		int end = name.length();
		while (start < end && isSeparator(name.charAt(start))) {
			start++;
		}
		while (end > start && isSeparator(name.charAt(end - 1))) {
			end--;
		}
		int length = end - start;
		// The length is measured after trimming but before any characters are dropped: " ab_ "
		// gives start 1 and end 3, so its length is 2.
		if (length < 1 || length > 12) {
			return null;
		}
		StringBuilder builder = new StringBuilder(length);
		for (int index = start; index < end; index++) {
			char c = name.charAt(index);
			// A character that fails isValidChar is skipped silently; it does not reject the whole
			// name.
			if (ObjectDefinition2.isValidChar(c, 2198)) {
				char folded = HeapDumper.toAsciiFolded(c, 0);
				if (folded != 0) {
					builder.append(folded);
				}
			}
		}
		// If every character is dropped, the result is null rather than an empty string.
		return builder.length() == 0 ? null : builder.toString();
	}

	private static boolean isSeparator(char c) {
		return c == ' ' || c == '\u00a0' || c == '_' || c == '-';
	}
}
