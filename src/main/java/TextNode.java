/**
 * A string value in a hash table (a definition's string parameter).
 */
public class TextNode extends Node {
	protected String text;

	TextNode(String text) {
		this.text = text;
	}

	/**
	 * Replaces every occurrence of target in text by replacement.
	 */
	static final String replaceAll(int guard, String target, String replacement, String text) {
		StringBuilder builder = new StringBuilder(text.length());
		int from = 0;
		// Each search starts at the end of the last match, so matches never overlap: "aaa" with
		// target "aa" is replaced only once.
		for (int at = text.indexOf(target); at != -1; at = text.indexOf(target, from)) {
			builder.append(text, from, at).append(replacement);
			from = at + target.length();
		}
		// Appends the text after the last match. With no match at all, the whole text is copied
		// unchanged.
		return builder.append(text.substring(from)).toString();
	}
}
