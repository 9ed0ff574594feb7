/**
 * Shared scene tables: the per-plane LocTile grids, counters and the queue for directly added
 * animables, plus a factory for keyboard listeners.
 */
final class SceneData {
	/**
	 * Indexed [plane][x][y]. SceneLoader makes it anew for each load, 4 planes by the scene size,
	 * and it is null before the first load.
	 */
	static LocTile[][][] locTiles;
	static LocTile[][][] extraTiles;
	static int animableCount;
	static int count;
	static int tileQuadCount;
	// The animables that go straight into the scene when the load-thread queues are off
	// (AnimableUtil.queueAnimable); the same kind of queue as AnimableQueues.queues (type chosen so).
	static EntityQueue sceneNodes = new EntityQueue();

	/**
	 * Starts listening to the keys of the canvas; focusEvents also releases them when it loses the
	 * focus.
	 */
	static final KeyboardState createListener(java.awt.Component canvas, boolean focusEvents) {
		// Each call builds a new KeyboardState for the given canvas.
		return new KeyboardState(canvas, focusEvents);
	}
}
