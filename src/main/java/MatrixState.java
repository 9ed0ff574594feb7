public class MatrixState {
	// Option text of the selected item or spell, the first part of a "use on" menu entry
	// (InteractionBase), beside SelectionText.selectedName.
	static String selectedAction;
}
