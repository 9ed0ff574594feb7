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

	void setTile(int x, int y, int[] xs, int[] colours, int[] zs, int[] occlusion, int[] textures, int[] hsl,
			int[] textureSizes, int[] textureScales, int pixel, int shortValue, int packed, boolean flagged) {
		tileFaceVertexX[x][y] = xs;
		tileFaceVertexZ[x][y] = zs;
		tileFaces[x][y] = colours;
		dirty[x][y] = true;
	}

	void writeTile(int x, int y, int[] xs, int[] vertexColours, int[] zs, int[] hsl, int[] cornerC,
			int[] cornerB, int[] cornerA, int[] overlays, int[] textureTriangles, int[] frames, int[] scales, int pixel,
			int shortValue, int packed, boolean flagged) {
		tileFaceVertexX[x][y] = xs;
		tileFaceVertexZ[x][y] = zs;
		// The colour of each triangle (LandscapeBuilder.buildOverlayTiles).
		tileFaces[x][y] = overlays;
		dirty[x][y] = true;
	}

	final void refreshTile(int x, int y) {
		dirty[x][y] = true;
	}

	void flush() {
		for (boolean[] column : dirty) {
			java.util.Arrays.fill(column, false);
		}
	}

	final void applyFlags(int x, int y, int size, int startX, int startY, int endX, int endY, boolean[][] flags) {
		GraphicsToolkit toolkit = WorldUtils.graphicsToolkit;
		// The colours are HSL, as the definitions give them; the palette is made once.
		Node_TextureOp_PerlinNoise.buildPaletteTable(0);
		int[] rgb = BodyPartDefinition.rgbTable;
		int pixels = Math.max(1, size >> 8);
		for (int tx = Math.max(0, startX); tx < endX && tx < width; tx++) {
			for (int ty = Math.max(0, startY); ty < endY && ty < length; ty++) {
				int[] colours = tileFaces[tx][ty];
				if (!flags[tx - startX][ty - startY] || colours == null || colours.length == 0 || toolkit == null) {
					continue;
				}
				int red = 0, green = 0, blue = 0, n = 0;
				for (int c : colours) {
					if (c >= 0) {
						int colour = rgb[c & 0xffff];
						red += colour >> 16 & 0xff;
						green += colour >> 8 & 0xff;
						blue += colour & 0xff;
						n++;
					}
				}
				if (n == 0) {
					continue;
				}
				toolkit.aa(x + (tx - startX) * pixels, y + (endY - 1 - ty) * pixels, pixels, pixels, 0xff000000 | red / n << 16 | green / n << 8 | blue / n, 0);
			}
		}
	}
}
