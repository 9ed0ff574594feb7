/**
 * A ring of 32 var ids in which the count wrapping past 31 overwrites the oldest.
 */
class ChangeLog {
	// The last 32 changed vars, by id, indexed by ChangeCounters.varCount & 31.
	static int[] changedVars = new int[32];
}
