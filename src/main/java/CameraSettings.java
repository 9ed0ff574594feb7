/**
 * The overview map's view state: its zoom (eased toward targetZoom) and zoom level, the map area
 * in map units, the screen rectangle it was last fitted to, the viewport size, its markers and
 * its label nodes.
 */
class CameraSettings {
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
	static NodeList markers = new NodeList();
	static NodeList nodeList = new NodeList();
	// Map area and the screen rectangle it is drawn into, set by setBounds.
	static int boundsMapLeft, boundsMapTop, boundsMapRight, boundsMapBottom;
	static int boundsLeft, boundsTop, boundsRight, boundsBottom;

	/** Fits the map area (left, top, right, bottom in map units) to a screen rectangle. */
	static final void setBounds(int mapLeft, int mapTop, int mapRight, int mapBottom, int left, int top, int right, int bottom) {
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
		zoomLevel = (int) zoom >> 1;
	}
}
