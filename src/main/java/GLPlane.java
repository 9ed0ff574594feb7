/**
 * The plane of the GL toolkit stand-in: the standard plane's heights and tiles, with the vertex
 * arrays and face index lists its GL drawing reads (empty until tiles are built into them).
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
}
