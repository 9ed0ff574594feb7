/**
 * A wall on a tile: which sides it covers (orientation bits 1, 2, 4, 8 for the straight sides,
 * 16 ... 128 for the corners) and its type key for the occlusion tests.
 */
abstract class WallObject extends Mobile implements SceneObject {
	// Walls found hidden by the occlusion test, counted per frame.
	static int occludedCount;
	/**
	 * The side bits combine, e.g. 1 | 4 = 5 marks two straight sides.
	 */
	int orientation;
	int typeKey;

	WallObject(int level, int plane, int x, int y, int z, int tileX, int tileY, int orientation, int typeKey) {
		// tileX and tileY each fill two of Mobile's slots. The false and 0 arguments are the same
		// for every wall.
		super(level, plane, x, y, z, tileX, tileX, tileY, tileY, false, (byte) 0);
		this.orientation = orientation;
		this.typeKey = typeKey;
	}
}
