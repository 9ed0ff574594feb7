/**
 * A holder for the single shared game state number.
 */
class ClientGlobals {
	// The game state, changed only through ItemModelBuilder.setGameState.
	static int gameState;
}
