/**
 * Picks one of two stored heights for drawing the scene, depending on whether
 * ActorController.lastAction is 1; the boolean argument is not read.
 */
class NodeSceneOptions {
	// Height the game scene is drawn at: the grid-padded height in layout mode 1, else the viewport
	// height (see ViewportLayout.setViewport; SocketConnector.getScreenMode gives the width).
	static final int getDrawFlags(boolean unused) {
		if (ActorController.lastAction == 1) {
			return PaddedHeightState.paddedHeight;
		}
		return ViewportHeightState.viewportHeight;
	}
}
