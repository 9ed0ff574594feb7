/**
 * The plane of the GL toolkit stand-in: the standard plane's heights and tiles, with the vertex
 * arrays, face index lists and per-texture face sets (Node_TextureFaces) its GL drawing reads,
 * built from the tiles at each flush and drawn each frame the toolkit shows.
 */
class GLPlane extends StandardPlane {

	static FrameRenderer paramValueRenderer;
	static MidiSong pendingTrack;
	static ResourceCache planeCache = new ResourceCache(8);

	GLToolkit toolkit;
	int tilesX;
	int tilesY;
	short[][] faceIndices = new short[0][];
	ToolkitFactory positionArray;
	ToolkitFactory normalArray;
	ToolkitFactory texCoordArray;
	/** Per tile and triangle: its texture (-1 none) and texture scale. */
	int[][][] tileTextures;
	int[][][] tileScales;
	/** Per tile: the pixel, short and packed values the tile was written with. */
	int[][][] tileValues;
	/** One face set a texture, scale and tile values, over the plane's vertices. */
	NodeList faceSets = new NodeList();

	GLPlane(GLToolkit toolkit, int width, int length, int[][] heights, int[][] lightHeights, int tileSize, int flags) {
		super(width, length, heights, lightHeights, tileSize, flags);
		this.toolkit = toolkit;
		this.tilesX = width;
		this.tilesY = length;
		tileTextures = new int[width][length][];
		tileScales = new int[width][length][];
		tileValues = new int[width][length][];
	}

	/** Corners are consecutive, three a triangle; texture and scale are those of its first corner. */
	final void setTile(int x, int y, int[] xs, int[] heightDeltas, int[] zs, int[] occlusion, int[] colours, int[] hsl,
			int[] textureIds, int[] textureScales, int pixel, int shortValue, int packed, boolean flagged) {
		super.setTile(x, y, xs, heightDeltas, zs, occlusion, colours, hsl, textureIds, textureScales, pixel, shortValue, packed, flagged);
		int triangles = xs.length / 3;
		tileTextures[x][y] = new int[triangles];
		tileScales[x][y] = new int[triangles];
		for (int t = 0; t < triangles; t++) {
			tileTextures[x][y][t] = textureIds[t * 3];
			tileScales[x][y][t] = textureScales[t * 3];
		}
		tileValues[x][y] = new int[] { pixel, shortValue, packed };
	}

	/** Each triangle its three corners, one colour, texture (frames) and scale. */
	final void writeTile(int x, int y, int[] xs, int[] vertexColours, int[] zs, int[] hsl, int[] cornerC,
			int[] cornerB, int[] cornerA, int[] overlays, int[] textureTriangles, int[] frames, int[] scales, int pixel,
			int shortValue, int packed, boolean flagged) {
		super.writeTile(x, y, xs, vertexColours, zs, hsl, cornerC, cornerB, cornerA, overlays, textureTriangles, frames,
				scales, pixel, shortValue, packed, flagged);
		tileTextures[x][y] = frames;
		tileScales[x][y] = scales;
		tileValues[x][y] = new int[] { pixel, shortValue, packed };
	}

	/**
	 * Hands the tiles written since the last flush to the drawing side: when any changed, the
	 * vertex arrays (x, height, z and the texture coordinates x, z, as floats in vertex buffers of
	 * GLToolkit.createArrayBuffer: a vertex for each corner position, colour and face set of a
	 * tile), per tile the vertex indices of its triangles, and the face sets, each with its
	 * triangles marked and its vertices' colours. A triangle of no colour (below 0) is left out.
	 */
	final void flush() {
		boolean changed = false;
		int count = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < length; y++) {
				changed |= dirty[x][y];
				if (tileCorners[x][y] != null)
					count += tileCorners[x][y].length;
			}
		}
		if (changed && count > 0) {
			faceSets.clearList((byte) -70);
			int[] vertexX = new int[count];
			int[] vertexZ = new int[count];
			int[] vertexColour = new int[count];
			Node_TextureFaces[] vertexSet = new Node_TextureFaces[count];
			short[][] indices = new short[width * length][];
			int vertices = 0;
			for (int y = 0; y < length; y++) {
				for (int x = 0; x < width; x++) {
					int[] corners = tileCorners[x][y];
					if (corners == null)
						continue;
					int[] colours = tileCornerColours[x][y];
					int[] values = tileValues[x][y];
					short[] tile = new short[corners.length];
					int kept = 0;
					int first = vertices;
					for (int t = 0; t < corners.length / 3; t++) {
						if (colours[t * 3] < 0)
							continue;
						Node_TextureFaces set = getFaceSet(tileTextures[x][y][t], tileScales[x][y][t], values);
						set.setFaceBit(y, kept / 3, x, (byte) 127);
						for (int c = t * 3; c < t * 3 + 3; c++) {
							int worldX = (x << tileShift) + tileFaceVertexX[x][y][corners[c]];
							int worldZ = (y << tileShift) + tileFaceVertexZ[x][y][corners[c]];
							int v = first;
							while (v < vertices && (vertexX[v] != worldX || vertexZ[v] != worldZ || vertexColour[v] != colours[c]
									|| vertexSet[v] != set))
								v++;
							if (v == vertices) {
								vertexX[v] = worldX;
								vertexZ[v] = worldZ;
								vertexColour[v] = colours[c];
								vertexSet[v] = set;
								vertices++;
							}
							tile[kept++] = (short) v;
						}
					}
					indices[x + y * width] = java.util.Arrays.copyOf(tile, kept);
				}
			}
			jaclib.memory.heap.NativeHeapBuffer positions = toolkit.nativeHeap.a(vertices * 12, false);
			jaclib.memory.heap.NativeHeapBuffer texCoords = toolkit.nativeHeap.a(vertices * 8, false);
			jaclib.memory.Stream positionStream = new jaclib.memory.Stream(positions);
			jaclib.memory.Stream texCoordStream = new jaclib.memory.Stream(texCoords);
			for (int v = 0; v < vertices; v++) {
				write(positionStream, vertexX[v]);
				write(positionStream, getAverageHeight(vertexX[v], vertexZ[v], 0));
				write(positionStream, vertexZ[v]);
				write(texCoordStream, vertexX[v]);
				write(texCoordStream, vertexZ[v]);
			}
			positionStream.b();
			texCoordStream.b();
			faceIndices = indices;
			positionArray = new ToolkitFactory(toolkit.createArrayBuffer(vertices * 12, 0, false, positions, 12), 5126, 3, 0);
			texCoordArray = new ToolkitFactory(toolkit.createArrayBuffer(vertices * 8, 0, false, texCoords, 8), 5126, 2, 0);
			Node_TextureOp_PerlinNoise.buildPaletteTable(0);
			for (Node_TextureFaces set = (Node_TextureFaces) faceSets.getNextNode((byte) -84); set != null; set = (Node_TextureFaces) faceSets.getPreviousCursor((byte) 104)) {
				set.allocateBuffer((byte) -4, vertices);
				for (int v = 0; v < vertices; v++) {
					if (vertexSet[v] == set) {
						set.writeVertexColor(v, 1.0F, vertexColour[v] & 0x7f, 27012, BodyPartDefinition.rgbTable[vertexColour[v] & 0xffff]);
						set.writeVertexIndex(v, 61);
					}
				}
				set.finishBuffer(-5, vertices);
			}
		}
		super.flush();
	}

	private final void write(jaclib.memory.Stream stream, float value) {
		if (toolkit.littleEndian)
			stream.b(value);
		else
			stream.a(value);
	}

	/** The face set of the texture, scale and tile values, made when the plane has none yet. */
	private final Node_TextureFaces getFaceSet(int texture, int scale, int[] values) {
		for (Node_TextureFaces set = (Node_TextureFaces) faceSets.getNextNode((byte) -84); set != null; set = (Node_TextureFaces) faceSets.getPreviousCursor((byte) 104)) {
			if (set.textureId == texture && set.scale == scale && set.viewX == values[0] && set.viewY == values[1] && set.viewWidth == values[2])
				return set;
		}
		Node_TextureFaces set = new Node_TextureFaces(this, texture, scale, values[0], values[1], values[2]);
		faceSets.pushTail(set, 0);
		return set;
	}

	/**
	 * Draws the face sets over the tiles that hold triangles, a row of tiles a draw (a row's
	 * indices fit the toolkit's scratch buffer).
	 */
	final void draw() {
		int[] row = new int[width];
		for (int y = 0; y < length && faceIndices.length > 0; y++) {
			int count = 0;
			for (int x = 0; x < width; x++) {
				if (faceIndices[x + y * width] != null)
					row[count++] = x + y * width;
			}
			for (Node_TextureFaces set = (Node_TextureFaces) faceSets.getNextNode((byte) -84); set != null; set = (Node_TextureFaces) faceSets.getPreviousCursor((byte) 104))
				set.drawFaces(count, row, (byte) 19);
		}
	}
}
