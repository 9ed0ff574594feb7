/**
 * Shared index from the last login state change.
 */
class TimedEntityNode {
	// Index given with the last login state change (GameStateUtil.applyLoginState).
	static int lastIndex;
}
