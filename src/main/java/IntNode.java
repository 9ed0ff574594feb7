/**
 * One int value kept in a Node (params tables, definition parameters).
 */
class IntNode extends Node {
	/**
	 * Not final, so code in the package can overwrite the stored value.
	 */
	int value;

	IntNode(int value) {
		this.value = value;
	}
}
