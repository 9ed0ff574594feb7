/**
 * One string value kept in a Node (params tables, definition parameters).
 */
class StringNode extends Node {
	/**
	 * The stored string, kept exactly as the constructor was given it.
	 */
	String value;

	StringNode(String value) {
		this.value = value;
	}
}
