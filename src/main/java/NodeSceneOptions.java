class NodeSceneOptions {
	// Width the game scene is drawn at: the grid-padded width in layout mode 1, else the viewport
	// width (see ViewportLayout.setViewport; SocketConnector.getScreenMode gives the height).
	static final int getDrawFlags(boolean unused) {
		if (ActorController.lastAction == 1) {
			return PaddedWidthState.ambientSoundCount;
		}
		return ViewportWidthState.viewportWidth;
	}
}
