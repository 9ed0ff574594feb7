/**
 * Holds a 256-entry gamma lookup table with one output per byte level, all zero until filled.
 */
class GammaTables {
	// Byte level mapped through the current gamma curve (RenderStateUtil).
	static int[] gammaTable = new int[256];
}
