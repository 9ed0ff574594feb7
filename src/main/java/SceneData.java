final class SceneData {
	static LocTile[][][] locTiles;
	static LocTile[][][] extraTiles;
	static int animableCount;
	static int count;
	static int tileQuadCount;

	/** Starts listening to the keys of the canvas; focusEvents also releases them when it loses the focus. */
	static final KeyboardState createListener(java.awt.Component canvas, boolean focusEvents) {
		return new KeyboardState(canvas, focusEvents);
	}
}
