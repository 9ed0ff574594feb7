/**
 * The overview map's view state: its zoom (eased toward targetZoom) and zoom level, the map area
 * in map units, the screen rectangle it was last fitted to, the viewport size, its markers and
 * its label nodes.
 */
class CameraSettings {
	/**
	 * zoom and targetZoom start equal, so no zoom is in progress until targetZoom changes.
	 */
	static double zoom = 4.0;
	static double targetZoom = 4.0;
	static int zoomLevel = 2;
	static float scaleFactor = 4.0F;
	static float zoomScale = 4.0F;
	static int mapX;
	static int mapY;
	static int mapWidth = 1;
	static int mapHeight = 1;
	static int viewWidth = 1;
	static int viewHeight = 1;
	/**
	 * render draws one dot per node of this list and reads every node as a MapMarkerNode.
	 */
	static NodeList markers = new NodeList();
	static NodeList nodeList = new NodeList();
	// Map area and the screen rectangle it is drawn into, set by setBounds.
	static int boundsMapLeft, boundsMapTop, boundsMapRight, boundsMapBottom;
	static int boundsLeft, boundsTop, boundsRight, boundsBottom;

	/** Fits the map area (left, top, right, bottom in map units) to a screen rectangle. */
	static final void setBounds(int mapLeft, int mapTop, int mapRight, int mapBottom, int left, int top, int right, int bottom) {
		// Only stores the values; the next render call reads them.
		boundsMapLeft = mapLeft;
		boundsMapTop = mapTop;
		boundsMapRight = mapRight;
		boundsMapBottom = mapBottom;
		boundsLeft = left;
		boundsTop = top;
		boundsRight = right;
		boundsBottom = bottom;
	}

	/** Stops any zoom in progress at the current zoom. */
	static final void resetView() {
		targetZoom = zoom;
		// The cast binds before >>, so the zoom is truncated and then halved: 4.0 gives 2, 5.9
		// gives 2, and 7.0 gives 3.
		zoomLevel = (int) zoom >> 1;
	}

	// The marker entry the mouse is on, dropped with the selection (ClientState.resetUiState).
	static MapMarkerNode activeEntry;
	// The map element selected on the map; its id outlives it in SelectionNode.selectedId.
	static FetchCacheB selectedNode;
	// The map element definitions (options, names, label styles, icon footprints).
	static MapElementLoader definitions = new MapElementLoader();
	// Tile shape masks at the current zoom level (CameraStateImpl rebuilds them when it changes).
	static byte[][][] masks;

	/**
	 * Draws the overview of the map area into the screen rectangle setBounds gave: a dark ground
	 * and a dot per marker at its map position (the caller keeps the result as a sprite). The
	 * code holds no map image, so the overview is the markers alone.
	 */
	static final void render(GraphicsToolkit toolkit) {
		int width = boundsRight - boundsLeft;
		int height = boundsBottom - boundsTop;
		// An empty or inverted screen rectangle draws nothing, not even the ground.
		if (width <= 0 || height <= 0)
			return;
		// 0xff000000 is opaque black in ARGB.
		toolkit.aa(boundsLeft, boundsTop, width, height, 0xff000000, 0);
		// These locals shadow the static mapWidth and mapHeight. render uses only the bounds
		// stored by setBounds.
		int mapWidth = boundsMapRight - boundsMapLeft;
		// Map y runs upward: boundsMapTop is the larger value.
		int mapHeight = boundsMapTop - boundsMapBottom;
		// A zero-size map area returns after the ground is drawn, which keeps the divisions below
		// from dividing by zero. An inverted area still draws, mirrored.
		if (mapWidth == 0 || mapHeight == 0)
			return;
		for (MapMarkerNode marker = (MapMarkerNode) markers.getNextNode((byte) -84); marker != null; marker = (MapMarkerNode) markers.getPreviousCursor((byte) 127)) {
			// Linear map from map units to pixels, multiplying before dividing to keep precision.
			// Example: map 0 to 1000 onto 200 pixels from left 50 puts depth 250 at 50 + 250 × 200
			// / 1000 = 100.
			int x = boundsLeft + (marker.depth - boundsMapLeft) * width / mapWidth;
			// Measured down from boundsMapTop, so a larger map value lands higher on screen.
			// Example: top 1000, bottom 0, height 200 from top 10 puts heightOffset 750 at 10 +
			// 250 × 200 / 1000 = 60.
			int y = boundsTop + (boundsMapTop - marker.heightOffset) * height / mapHeight;
			// A 2 by 2 opaque white dot whose corner is one pixel up and left of the point.
			toolkit.aa(x - 1, y - 1, 2, 2, 0xffffffff, 0);
		}
	}
}
