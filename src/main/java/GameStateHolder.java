/**
 * Holds the last applied login state code and reports the game cycle straight from
 * Texture3D.tickCounter, ignoring its argument.
 */
class GameStateHolder {
	// Login state code last applied (GameStateUtil.applyLoginState).
	static int stateCode;

	// The current game cycle, stamped on chat entries (EntityTypeB).
	static final int getCurrentTime(byte unused) {
		return Texture3D.tickCounter;
	}
}
