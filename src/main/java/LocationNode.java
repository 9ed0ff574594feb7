/**
 * A pending change to a located object (the zone updates that add or remove an object later):
 * where it is (plane, x, y, layer 0 wall, 1 wall decoration, 2 interactive, 3 ground decoration)
 * and the object that was there before (id, shape and rotation), so it can be put back.
 */
class LocationNode extends Node {
	int plane;
	int x;
	int y;
	int layer;
	/**
	 * Starts at -1 rather than 0, so a node whose former id was never set is not taken for object
	 * 0.
	 */
	int objectId = -1;
	int shape;
	int rotation;
}
