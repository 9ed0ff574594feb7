/**
 * The plane of the GL toolkit stand-in: the standard plane's heights and tiles, with the vertex
 * arrays and face index lists its GL drawing reads (built from the tiles at each flush).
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

	GLPlane(GLToolkit toolkit, int width, int length, int[][] heights, int[][] lightHeights, int tileSize, int flags) {
		super(width, length, heights, lightHeights, tileSize, flags);
		this.toolkit = toolkit;
		this.tilesX = width;
		this.tilesY = length;
	}

	/**
	 * Hands the tiles written since the last flush to the drawing side: when any changed, the
	 * vertex array of every tile's triangle corners (x, height, z as floats, in a vertex buffer of
	 * GLToolkit.createArrayBuffer) and, per tile, the indices of its corners in it.
	 */
	final void flush() {
		boolean changed = false;
		int count = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < length; y++) {
				changed |= dirty[x][y];
				if (tileFaceVertexX[x][y] != null)
					count += tileFaceVertexX[x][y].length;
			}
		}
		if (changed && count > 0) {
			jaclib.memory.heap.NativeHeapBuffer data = toolkit.nativeHeap.a(count * 12, false);
			jaclib.memory.Stream stream = new jaclib.memory.Stream(data);
			short[][] indices = new short[width * length][];
			int vertex = 0;
			for (int y = 0; y < length; y++) {
				for (int x = 0; x < width; x++) {
					int[] xs = tileFaceVertexX[x][y];
					int[] zs = tileFaceVertexZ[x][y];
					if (xs == null)
						continue;
					indices[x + y * width] = new short[xs.length];
					for (int i = 0; i < xs.length; i++) {
						int worldX = (x << tileShift) + xs[i];
						int worldZ = (y << tileShift) + zs[i];
						float[] position = { worldX, getAverageHeight(worldX, worldZ, 0), worldZ };
						for (int c = 0; c < 3; c++) {
							if (toolkit.littleEndian)
								stream.b(position[c]);
							else
								stream.a(position[c]);
						}
						indices[x + y * width][i] = (short) vertex++;
					}
				}
			}
			stream.b();
			faceIndices = indices;
			positionArray = new ToolkitFactory(toolkit.createArrayBuffer(count * 12, 0, false, data, 12), 5126, 3, 0);
		}
		super.flush();
	}
}
