/**
 * Holds the ids of recently changed varps.
 */
class VarpLog {
	// The last 32 varps changed, by id (Texture3D.processNetworkTick).
	static int[] changedVarps = new int[32];
}
