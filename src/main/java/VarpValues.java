/**
 * Holds the player variable values, indexed by varp id.
 */
class VarpValues {
	// Player variable (varp) values by id, as the server last set them.
	static int[] values = new int[4000];
}
