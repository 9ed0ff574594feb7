/**
 * A ground level: corner heights of width by length tiles (tileSize units per tile) and the tile
 * data the landscape builder writes for drawing.
 */
abstract class Plane {

	static IncomingPacket incomingPacket;

	int width;
	int length;
	int tileSize;
	int tileSizeShift;
	int[][] heights;

	Plane(int width, int length, int tileSize, int[][] heights) {
		this.width = width;
		this.length = length;
		this.tileSize = tileSize;
		this.heights = heights;
		while (1 << tileSizeShift < tileSize) {
			tileSizeShift++;
		}
	}

	/** Height at the tile corner (x, y), clamped to the grid. */
	final int getTileHeight(int guard, int x, int y) {
		x = Math.max(0, Math.min(heights.length - 1, x));
		y = Math.max(0, Math.min(heights[x].length - 1, y));
		return heights[x][y];
	}

	/** Height at (x, z) in units, interpolated between the four corners of its tile. */
	final int getAverageHeight(int x, int z, int guard) {
		int tx = x >> tileSizeShift, tz = z >> tileSizeShift;
		int fx = x & tileSize - 1, fz = z & tileSize - 1;
		int h00 = getTileHeight(0, tx, tz), h10 = getTileHeight(0, tx + 1, tz);
		int h01 = getTileHeight(0, tx, tz + 1), h11 = getTileHeight(0, tx + 1, tz + 1);
		int top = h00 * (tileSize - fx) + h10 * fx >> tileSizeShift;
		int bottom = h01 * (tileSize - fx) + h11 * fx >> tileSizeShift;
		return top * (tileSize - fz) + bottom * fz >> tileSizeShift;
	}

	/** Stores a tile's triangles: vertex offsets, colours per vertex and textures. */
	abstract void setTile(int x, int y, int[] xs, int[] colours, int[] zs, int[] occlusion, int[] textures,
			int[] hsl, int[] textureSizes, int[] textureScales, int pixel, int shortValue, int packed, boolean flagged);

	/** Stores a tile built from vertex and corner colours. */
	abstract void writeTile(int x, int y, int[] xs, int[] vertexColours, int[] zs, int[] hsl, int[] cornerC,
			int[] cornerB, int[] cornerA, int[] overlays, int[] textureTriangles, int[] frames, int[] scales, int pixel,
			int shortValue, int packed, boolean flagged);

	/** Marks a tile to be drawn again. */
	abstract void refreshTile(int x, int y);
}
