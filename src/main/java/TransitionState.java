/**
 * Flags a pending scene fade for the loading text overlay.
 */
class TransitionState {
	// A scene fade is pending: the loading text is drawn over the scene until its data is ready.
	static boolean pendingTransition;
}
