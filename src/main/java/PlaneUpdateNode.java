/** A queued request to refresh the visible tiles of a plane (1 to 4) in the scene load thread. */
class PlaneUpdateNode extends EntityNode {

	int plane;

	PlaneUpdateNode(int plane) {
		// The plane number is stored as given, without a range check.
		this.plane = plane;
	}
}
