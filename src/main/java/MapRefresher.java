/**
 * What is known of a player outside the local view: its region hash (plane << 28 | x << 14 | y),
 * facing direction, the entity it faces and its pending update flags. Also holds the y half of
 * the flood-fill queue of ProjectileDefinition (StringHash.queueX holds the x half).
 */
class MapRefresher {
	/**
	 * A fixed 4096 entries, shared by every instance as a static.
	 */
	static int[] queueY = new int[4096];
	int regionHash;
	int direction;
	int targetIndex = -1;
	boolean updateRequired;
	boolean forceMove;

	/**
	 * Places the markers anew for the current view (CameraStateImpl, when the zoom or the view
	 * centre moved): each gets the screen box its icon covers, centred on its map position seen
	 * from the view centre (Buffer.viewX, Node_ModeState.lastMode) at CameraSettings.zoom. plane
	 * is the plane shown; -1 keeps the one picked.
	 */
	static final void refresh(int plane) {
		if (plane != -1)
			MapState.selectedPlane = plane;
		// A new list replaces the old one at the end, so a marker removed from
		// CameraSettings.markers loses its box too.
		NodeList placed = new NodeList();
		// The icon box is 16 x 16 pixels: a choice, the code gives no icon size here.
		int half = 8;
		for (MapMarkerNode marker = (MapMarkerNode) CameraSettings.markers.getNextNode((byte) -84); marker != null; marker = (MapMarkerNode) CameraSettings.markers.getPreviousCursor((byte) 127)) {
			// Example: viewWidth 512, depth 300, viewX 200, zoom 2 gives x = 256 + 200 = 456, and
			// the box runs 448 to 464.
			int x = CameraSettings.viewWidth / 2 + (int) ((marker.depth - Buffer.viewX) * CameraSettings.zoom);
			// Screen y grows downward, so a marker with heightOffset above Node_ModeState.lastMode
			// lands above the middle.
			int y = CameraSettings.viewHeight / 2 - (int) ((marker.heightOffset - Node_ModeState.lastMode) * CameraSettings.zoom);
			placed.pushTail(new Node_MapMarker(marker, x - half, y - half, x + half, y + half), 0);
		}
		EntityNode_MarkerList.markers = placed;
	}
}
