/**
 * A shared 4 by 13 by 13 table of packed chunk references.
 */
class ChunkTable {
	// Packed source chunk per [plane][chunkX][chunkY] of a copied region, -1 for none (MapLoader).
	static int[][][] chunks = new int[4][13][13];
}
