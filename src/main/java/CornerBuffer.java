/**
 * Holds a shared six-entry int array, allocated once and reused.
 */
class CornerBuffer {
	// Corner and offset of each of a tile triangle's three vertices, in pairs (LandscapeBuilder).
	static int[] faceIndices = new int[6];
}
