/**
 * One shared render-state value, starting at -1.
 */
class StateTracker {
	// The last render state applied; -1 forces the next one to be set again.
	static int lastState = -1;
}
