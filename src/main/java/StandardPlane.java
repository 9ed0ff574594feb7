/**
 * The plane of the pure Java toolkit: heights, and per tile the triangle vertices (x and z
 * offsets within the tile) and their colours as setTile and writeTile gave them.
 */
class StandardPlane extends Plane {

	static String[] ignoreDisplayNames = new String[100];

	int tileCountX;
	int tileCountY;
	int tileShift;
	int flags;
	int[][] lightHeights;
	int[][][] tileFaceVertexX;
	int[][][] tileFaceVertexZ;
	int[][][] tileFaces;
	short[][] tileIndices;
	boolean[][] dirty;

	StandardPlane(int width, int length, int[][] heights, int[][] lightHeights, int tileSize, int flags) {
		super(width, length, tileSize, heights);
		this.tileCountX = width;
		this.tileCountY = length;
		this.tileShift = tileSizeShift;
		this.flags = flags;
		this.lightHeights = lightHeights;
		tileFaceVertexX = new int[width][length][];
		tileFaceVertexZ = new int[width][length][];
		tileFaces = new int[width][length][];
		tileIndices = new short[width * length][];
		dirty = new boolean[width][length];
	}

	/** Drops the planes of the scene. */
	static final void clearPlanes() {
		AbstractCameraState.planes = null;
	}

	final void setTile(int x, int y, int[] xs, int[] colours, int[] zs, int[] occlusion, int[] textures, int[] hsl,
			int[] textureSizes, int[] textureScales, int pixel, int shortValue, int packed, boolean flagged) {
		tileFaceVertexX[x][y] = xs;
		tileFaceVertexZ[x][y] = zs;
		tileFaces[x][y] = colours;
		dirty[x][y] = true;
	}

	final void writeTile(int x, int y, int[] xs, int[] vertexColours, int[] zs, int[] hsl, int[] cornerC,
			int[] cornerB, int[] cornerA, int[] overlays, int[] textureTriangles, int[] frames, int[] scales, int pixel,
			int shortValue, int packed, boolean flagged) {
		tileFaceVertexX[x][y] = xs;
		tileFaceVertexZ[x][y] = zs;
		tileFaces[x][y] = vertexColours;
		dirty[x][y] = true;
	}

	final void refreshTile(int x, int y) {
		dirty[x][y] = true;
	}
}
