/**
 * selectedId starts at -1 and lastIndex at zero.
 */
final class SelectionNode {
	static int selectedId = -1;
	static int lastIndex;
}
