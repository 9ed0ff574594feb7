/**
 * Holds one static int value and has no methods.
 */
class CachedNodeState {
	static int currentValue;
}
