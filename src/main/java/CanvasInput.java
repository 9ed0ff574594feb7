/**
 * Tests whether a game state number is 0 or 1; every other value gives false.
 */
class CanvasInput {
	/**
	 * Whether the game state is one of the start-up loading states (0 and 1): the archives then
	 * drop what they have read (discardMode 1) and the toolkit lets go of the loading screen.
	 */
	static final boolean isLoadingState(int unused, int state) {
		return state == 0 || state == 1;
	}
}
