/**
 * Records a player variable change as a cached node. The node is applied either once a delay runs
 * out or at the next tick.
 */
class TimedNode {
	/**
	 * Registers a change of player variable id to value for the per-tick code (ClientEvents): a
	 * timed one is applied once its delay runs out (CachedNodeKeyed.setExpiry), another at the next
	 * tick (markPersistent).
	 */
	static final void registerTimed(boolean timed, int value, int id) {
		// The kind, 1 (a player variable, as Texture3D applies it), is a choice: the callers show none.
		CachedNodeKeyed node = GLDrawableModel.getCachedNode(id, 1, -1428737160);
		// The value is stored before the timing is chosen, so both the timed and the untimed path
		// carry it.
		node.flagsValue = value;
		if (timed)
			node.setExpiry(4);
		else
			node.markPersistent((byte) -124);
	}
}
