/**
 * Tests whether a game state number is 3 or 4; every other value gives false.
 */
class ClientIOException {
	/**
	 * Whether the game state is one of the login screen's: 3 (the screen) and 4 (logging in from
	 * it).
	 */
	static final boolean matchesState(int unused, int state) {
		return state == 3 || state == 4;
	}
}
