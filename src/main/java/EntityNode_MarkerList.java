/**
 * Holds one shared NodeList reference; no list is created here.
 */
class EntityNode_MarkerList {
	// Map markers shown on the world map (Node_MapMarker), null while there are none.
	static NodeList markers;
}
