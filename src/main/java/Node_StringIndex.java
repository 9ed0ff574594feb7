/**
 * A string and its index in a string table, kept under the string's hash for lookups by name.
 */
class Node_StringIndex extends Node {
	String string;
	/**
	 * The string's position in its table, set once by the constructor.
	 */
	int index;

	Node_StringIndex(String string, int index) {
		this.string = string;
		this.index = index;
	}
}
