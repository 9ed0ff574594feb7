/**
 * One tile of the scene on one plane: its wall (two parts for corners), wall decorations, ground
 * decorations, the links to the objects and entities standing on it, the tile one plane down a
 * bridge is linked to, and the wall heights and offsets the occlusion runs merge.
 */
class LocTile {
	// The planes of the scene; the base planes and the planes shown now (the same array unless
	// the scene shows another set, such as underwater).
	static Plane[] planes;
	static Plane[] basePlanes;
	static Plane[] planeArray2;
	static int[] npcGroupIds;

	WallObject animable;
	WallObject primaryEntity;
	WallObject secondaryEntity;
	Mobile animableA;
	Mobile animableB;
	AnimableEntity firstAnimable;
	AnimableEntity secondAnimable;
	PooledMobileLink mobileLinks;
	LocTile linkedTile;
	short primaryState;
	short secondaryState;
	int wallHeightX;
	int wallHeightY;
	int offsetX;
	int offsetY;
}
