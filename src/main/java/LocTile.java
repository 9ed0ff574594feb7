/**
 * One tile of the scene on one plane: its wall (two parts for corners), wall decorations, ground
 * decorations, the links to the objects and entities standing on it, the tile one plane down a
 * bridge is linked to, and the wall heights and offsets the occlusion runs merge.
 */
class LocTile {
	// The planes of the scene; basePlanes the set under its level 0 that alternate objects stand
	// on (Mobile_Object.acquireVariant: planes[0] is the one above them), which no file builds.
	static Plane[] planes;
	static Plane[] basePlanes;
	/**
	 * Static, so shared by all tiles, unlike the per-tile fields below.
	 */
	static int[] npcGroupIds;

	WallObject animable;
	WallObject primaryEntity;
	WallObject secondaryEntity;
	Mobile animableA;
	Mobile animableB;
	AnimableEntity firstAnimable;
	AnimableEntity secondAnimable;
	PooledMobileLink mobileLinks;
	/**
	 * Typed LocTile, so a linked tile can hold a link of its own in turn.
	 */
	LocTile linkedTile;
	/**
	 * Shorts, so each state stays within -32768 to 32767.
	 */
	short primaryState;
	short secondaryState;
	/**
	 * Zero for a new tile until set.
	 */
	int wallHeightX;
	int wallHeightY;
	int offsetX;
	int offsetY;
}
