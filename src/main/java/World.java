/**
 * A world the client may log in to; also the tile x of each minimap icon found by
 * Node_TextureOp_Wave.buildMinimap.
 */
class World {
	/**
	 * Fixed room for the tile x values of 1000 icons, allocated when the class loads.
	 */
	static int[] tileXs = new int[1000];
}
