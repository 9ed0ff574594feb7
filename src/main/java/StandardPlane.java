/**
 * The plane of the pure Java toolkit: heights, and per tile the triangle vertices (x and z
 * offsets within the tile) and their colours as setTile and writeTile gave them. Made by a GLX
 * or Direct3D toolkit, it also keeps its ground in a vertex buffer of the toolkit, with per tile
 * the indices of its triangles' vertices, and its ground-shadow grid (TileGridRenderer).
 */
class StandardPlane extends Plane {

	static String[] ignoreDisplayNames = new String[100];

	int tileCountX;
	int tileCountY;
	/**
	 * The tile size as a shift: a tile's world x is x << tileShift, so with shift 7, tile 3 starts
	 * at 384.
	 */
	int tileShift;
	int flags;
	int[][] lightHeights;
	int[][][] tileFaceVertexX;
	int[][][] tileFaceVertexZ;
	int[][][] tileFaces;
	short[][] tileIndices;
	/**
	 * Set by setTile, writeTile and refreshTile. writeGround rebuilds only when at least one is
	 * set, and flush clears them all afterwards.
	 */
	boolean[][] dirty;
	/** Per tile: the vertex (of its xs and zs) and colour (HSL) of each triangle corner, three a triangle. */
	int[][][] tileCorners;
	int[][][] tileCornerColours;
	GLXToolkit glxToolkit;
	VertexBufferInterface vertexBuffer;
	TileGridRenderer shadowGrid;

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
		// One entry per tile, indexed as x + y * width, row after row.
		tileIndices = new short[width * length][];
		dirty = new boolean[width][length];
		tileCorners = new int[width][length][];
		tileCornerColours = new int[width][length][];
	}

	/** Drops the planes of the scene. */
	static final void clearPlanes() {
		AbstractCameraState.planes = null;
	}

	void setTile(int x, int y, int[] xs, int[] heightDeltas, int[] zs, int[] occlusion, int[] colours, int[] hsl,
			int[] textureIds, int[] textureScales, int pixel, int shortValue, int packed, boolean flagged) {
		tileFaceVertexX[x][y] = xs;
		tileFaceVertexZ[x][y] = zs;
		tileFaces[x][y] = heightDeltas;
		dirty[x][y] = true;
		// Corners are numbered in order, so each triangle uses the next three vertices. A length
		// that is not a multiple of 3 loses its remainder: 7 gives 6.
		tileCorners[x][y] = new int[xs.length / 3 * 3];
		for (int c = 0; c < tileCorners[x][y].length; c++)
			tileCorners[x][y][c] = c;
		tileCornerColours[x][y] = colours;
	}

	void writeTile(int x, int y, int[] xs, int[] vertexColours, int[] zs, int[] hsl, int[] cornerC,
			int[] cornerB, int[] cornerA, int[] overlays, int[] textureTriangles, int[] frames, int[] scales, int pixel,
			int shortValue, int packed, boolean flagged) {
		tileFaceVertexX[x][y] = xs;
		tileFaceVertexZ[x][y] = zs;
		// The colour of each triangle (LandscapeBuilder.buildOverlayTiles).
		tileFaces[x][y] = overlays;
		dirty[x][y] = true;
		// One triangle for each overlay colour. Corners are stored in C, B, A order, and all three
		// take the triangle's colour.
		int triangles = overlays.length;
		tileCorners[x][y] = new int[triangles * 3];
		tileCornerColours[x][y] = new int[triangles * 3];
		for (int t = 0; t < triangles; t++) {
			tileCorners[x][y][t * 3] = cornerC[t];
			tileCorners[x][y][t * 3 + 1] = cornerB[t];
			tileCorners[x][y][t * 3 + 2] = cornerA[t];
			java.util.Arrays.fill(tileCornerColours[x][y], t * 3, t * 3 + 3, overlays[t]);
		}
	}

	/*
	 * A footprint goes on the ground-shadow grid of a GLX or Direct3D plane, whose rows run along z
	 * and columns along x, a pixel a 128-unit cell (TileGridRenderer): drawSpriteIfVisible tests it,
	 * drawSprite adds it, drawSpriteBlend takes it off; each cell draws its part of the grid. The
	 * planes of the other toolkits have no ground shadow.
	 */

	final boolean canRender(PacketParser region, int x, int y, int z, int unused, boolean flag) {
		// The shift turns scene units into grid cells, with z giving the row and x the column:
		// shift 7 maps x 640 to column 5. Without a grid the result is false.
		return shadowGrid != null
				&& shadowGrid.drawSpriteIfVisible(region, z >> glxToolkit.shadowShift, x >> glxToolkit.shadowShift, (byte) 117);
	}

	final void CA(PacketParser region, int x, int y, int z, int unused, boolean flag) {
		if (shadowGrid != null)
			shadowGrid.drawSprite(region, (byte) 82, z >> glxToolkit.shadowShift, x >> glxToolkit.shadowShift);
	}

	final void removeFootprint(PacketParser region, int x, int y, int z, int unused, boolean flag) {
		if (shadowGrid != null)
			shadowGrid.drawSpriteBlend(z >> glxToolkit.shadowShift, x >> glxToolkit.shadowShift, (byte) -47, region);
	}

	final void refreshTile(int x, int y) {
		dirty[x][y] = true;
	}

	void flush() {
		// The dirty flags are cleared even when nothing is uploaded, so a later flush does not
		// rebuild for the same changes.
		if (glxToolkit != null)
			writeGround();
		for (boolean[] column : dirty) {
			java.util.Arrays.fill(column, false);
		}
	}

	/**
	 * When a tile changed: the ground's vertices, in a vertex buffer of the toolkit as
	 * PointLightMesh writes its own (x, height and z as floats, then the colour's bytes in the
	 * toolkit's order and alpha 255: 16 bytes a vertex), a vertex for each corner position and
	 * colour of a tile; per tile the indices of its triangles' vertices (tileIndices, row by row);
	 * and the shadow grid's cells over them. A triangle of no colour (below 0) is left out.
	 */
	private final void writeGround() {
		boolean changed = false;
		int count = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < length; y++) {
				// One dirty tile is enough to rebuild the whole ground. count sizes the buffer for
				// the case where no vertex is shared.
				changed |= dirty[x][y];
				if (tileCorners[x][y] != null)
					count += tileCorners[x][y].length;
			}
		}
		// When nothing is dirty or there are no corners, the old buffer and indices stay as they
		// were.
		if (!changed || count == 0)
			return;
		// Each vertex takes 16 bytes, three floats and four colour bytes, so 1200 corners reserve
		// 19200 bytes.
		jaclib.memory.heap.NativeHeapBuffer data = glxToolkit.allocateHeapBuffer(false, (byte) -37, count * 16);
		jaclib.memory.Stream stream = new jaclib.memory.Stream(data);
		int[] vertexX = new int[count];
		int[] vertexZ = new int[count];
		int[] vertexColour = new int[count];
		int vertices = 0;
		// Builds the HSL palette that rgbTable is read from, before the lookups below use it.
		Node_TextureOp_PerlinNoise.buildPaletteTable(0);
		for (int y = 0; y < length; y++) {
			for (int x = 0; x < width; x++) {
				int[] corners = tileCorners[x][y];
				// Cleared first, so a tile without corners ends up with no indices.
				tileIndices[x + y * width] = null;
				if (corners == null)
					continue;
				int[] colours = tileCornerColours[x][y];
				short[] tile = new short[corners.length];
				int kept = 0;
				// Matching vertices are searched only from first on, that is within this tile, so
				// tiles never share vertices.
				int first = vertices;
				for (int c = 0; c < corners.length; c++) {
					// c - c % 3 is the first corner of c's triangle, so corner 5 reads colour 3. A
					// negative value drops the whole triangle.
					if (colours[c - c % 3] < 0)
						continue;
					int worldX = (x << tileShift) + tileFaceVertexX[x][y][corners[c]];
					int worldZ = (y << tileShift) + tileFaceVertexZ[x][y][corners[c]];
					int v = first;
					// A linear search for a vertex with the same position and colour; a corner
					// that matches reuses that vertex's index.
					while (v < vertices && (vertexX[v] != worldX || vertexZ[v] != worldZ || vertexColour[v] != colours[c]))
						v++;
					if (v == vertices) {
						vertexX[v] = worldX;
						vertexZ[v] = worldZ;
						vertexColour[v] = colours[c];
						vertices++;
						// The height comes from getAverageHeight at the corner, and & 0xffff keeps
						// the colour's low 16 bits as the palette index.
						writeVertex(stream, worldX, getAverageHeight(worldX, worldZ, 0), worldZ, BodyPartDefinition.rgbTable[colours[c] & 0xffff]);
					}
					tile[kept++] = (short) v;
				}
				// Trimmed to the corners kept, so dropped triangles leave no gaps in the indices.
				tileIndices[x + y * width] = java.util.Arrays.copyOf(tile, kept);
			}
		}
		stream.b();
		if (vertexBuffer == null)
			vertexBuffer = glxToolkit.createVertexBuffer(false, 105);
		// Only the vertices actually written are uploaded (vertices * 16 bytes), not the
		// worst-case count that was reserved.
		vertexBuffer.upload(data, 6701, vertices * 16, 16);
		shadowGrid.initCells((byte) -15);
	}

	private final void writeVertex(jaclib.memory.Stream stream, int x, int height, int z, int rgb) {
		if (jaclib.memory.Stream.a()) {
			stream.b((float) x);
			stream.b((float) height);
			stream.b((float) z);
		} else {
			stream.a((float) x);
			stream.a((float) height);
			stream.a((float) z);
		}
		// When colourOrder is 0 the bytes go blue, green, red; otherwise red, green, blue. Alpha
		// 255 always follows.
		if (glxToolkit.colourOrder != 0) {
			stream.a(rgb >> 16);
			stream.a(rgb >> 8);
			stream.a(rgb);
		} else {
			stream.a(rgb);
			stream.a(rgb >> 8);
			stream.a(rgb >> 16);
		}
		stream.a(255);
	}

	final void applyFlags(int x, int y, int size, int startX, int startY, int endX, int endY, boolean[][] flags) {
		GraphicsToolkit toolkit = WorldUtils.graphicsToolkit;
		// The colours are HSL, as the definitions give them; the palette is made once.
		Node_TextureOp_PerlinNoise.buildPaletteTable(0);
		int[] rgb = BodyPartDefinition.rgbTable;
		// Each tile is drawn as size >> 8 pixels, at least 1, so size 1024 gives 4-pixel cells.
		int pixels = Math.max(1, size >> 8);
		// The loops stay inside both the requested window and the plane.
		for (int tx = Math.max(0, startX); tx < endX && tx < width; tx++) {
			for (int ty = Math.max(0, startY); ty < endY && ty < length; ty++) {
				int[] colours = tileFaces[tx][ty];
				// flags is indexed relative to the window start, not by plane coordinates.
				if (!flags[tx - startX][ty - startY] || colours == null || colours.length == 0 || toolkit == null) {
					continue;
				}
				int red = 0, green = 0, blue = 0, n = 0;
				// Averages the RGB of the non-negative colours: pure red and pure blue give
				// 0x7f007f.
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
				// Rows are flipped, so ty = endY - 1 is drawn at the top and higher tiles appear
				// higher.
				toolkit.aa(x + (tx - startX) * pixels, y + (endY - 1 - ty) * pixels, pixels, pixels, 0xff000000 | red / n << 16 | green / n << 8 | blue / n, 0);
			}
		}
	}
}
