/**
 * Holds one shared counter of varp changes.
 */
class TextureCube {
	// Number of varp changes logged in VarpLog.changedVarps (wraps at 32).
	static int varpChangeCount;
}
