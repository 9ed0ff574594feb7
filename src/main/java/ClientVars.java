/**
 * Holds shared tables: a flag for each of 4000 varp ids, five tick counters, and the Y drift step
 * starting at 2.
 */
class ClientVars {
	// Varps whose change makes the settings file due for a save, by varp id (MapRegionCache.markKeptVarps).
	static boolean[] persistentVarps = new boolean[4000];
	// Tick counters, each moved on by one per game tick.
	static int[] counters = new int[5];
	// Step of the camera drift on Y, turning at -55 and 55.
	static int driftStepY = 2;
}
