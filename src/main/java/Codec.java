/**
 * Holder of state shared by the text box, text entities and the game-state machine.
 */
class Codec {
	// Text boxes are at least this wide (CompressionDecoder.drawTextBox).
	static int minBoxWidth;
	// Text shown over the scene (DetailOption.addEntityNode).
	static NodeList textEntities = new NodeList();
	// The session closed when the game state changes (ItemModelBuilder.setGameState).
	static BufferedConnection activeSession;
}
