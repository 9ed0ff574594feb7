/**
 * A holder for one static count of logged var changes.
 */
class ChangeCounters {
	// Count of var changes logged in ChangeLog.changedVars (Texture3D.processNetworkTick).
	static int varCount;
}
