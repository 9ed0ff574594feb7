/**
 * Holds two shared statics, an action text and the loading thread, both null until set.
 */
public class MatrixState {
	// Option text of the selected item or spell, the first part of a "use on" menu entry
	// (InteractionBase), beside SelectionText.selectedName.
	static String selectedAction;
	// The loading-screen thread: the plain progress bar draws its label and progress
	// (ProgressBarRenderer), and a display reset stops it first (OpcodeNode); set when it is made.
	static FadeTransitionThread loadingProgress;
}
