/**
 * What is known of a player outside the local view: its region hash (plane << 28 | x << 14 | y),
 * facing direction, the entity it faces and its pending update flags. Also holds the y half of
 * the flood-fill queue of ProjectileDefinition (StringHash.queueX holds the x half).
 */
class MapRefresher {
	static int[] queueY = new int[4096];
	int regionHash;
	int direction;
	int targetIndex = -1;
	boolean updateRequired;
	boolean forceMove;
}
