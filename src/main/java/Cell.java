/**
 * One 128 x 128 pixel cell of the ground-shadow grid: the tiles it covers, the number of ground
 * triangles in them, and their indices for drawing the cell with its part of the shadow texture.
 */
class Cell {
	static ArchiveCache2 archive;
	static int boxOffsetX;
	/**
	 * Starts true so that the first drawTriangles uploads the texture. drawTriangles clears it, so
	 * it must be set to true again after the grid pixels change, or the old shadow keeps being
	 * drawn.
	 */
	boolean dirty = true;
	int triangleCount;
	private GLXToolkit toolkit;
	private TileGridRenderer grid;
	private StandardPlane plane;
	private int cellX;
	private int cellY;
	/**
	 * Cell size as a power of two in tiles: a cell spans tiles cellX << shift up to ((cellX + 1)
	 * << shift) - 1.
	 */
	private int shift;
	private int pixelX;
	private int pixelY;
	private IndexBufferInterface indices;
	private PlainTexture shadow;

	Cell(GLXToolkit toolkit, TileGridRenderer grid, StandardPlane plane, int cellX, int cellY, int shift, int pixelX, int pixelY) {
		this.toolkit = toolkit;
		this.grid = grid;
		this.plane = plane;
		this.cellX = cellX;
		this.cellY = cellY;
		this.shift = shift;
		this.pixelX = pixelX;
		this.pixelY = pixelY;
		int count = 0;
		// + binds before <<, so the bound is (cellY + 1) << shift. With shift 3 and cellY 2, ty
		// runs from 16 to 23, cut short at the plane's edge.
		for (int ty = cellY << shift; ty < cellY + 1 << shift && ty < plane.length; ty++)
			for (int tx = cellX << shift; tx < cellX + 1 << shift && tx < plane.width; tx++) {
				// tileIndices is row-major by plane.width, and a null entry is a tile with no
				// triangles.
				short[] entries = plane.tileIndices[tx + ty * plane.width];
				if (entries != null)
					count += entries.length;
			}
		// Three indices make a triangle, so 12 indices give 4. draw walks the same tiles in the
		// same order, so its buffer holds exactly this many indices.
		triangleCount = count / 3;
	}

	/** Draws every ground triangle of the cell (its indices are gathered on the first draw). */
	final void draw(int check) {
		// Built once on the first draw and reused afterwards. Later changes to plane.tileIndices
		// do not reach this cell.
		if (indices == null) {
			indices = toolkit.createIndexBuffer(triangleCount * 3, (byte) -121);
			jaclib.memory.Buffer buffer = indices.lock(true, 21);
			// When the lock fails, the buffer is dropped and nothing is drawn; the next draw
			// builds it again.
			if (buffer == null) {
				indices = null;
				return;
			}
			jaclib.memory.Stream stream = toolkit.openStream((byte) 73, buffer);
			for (int ty = cellY << shift; ty < cellY + 1 << shift && ty < plane.length; ty++)
				for (int tx = cellX << shift; tx < cellX + 1 << shift && tx < plane.width; tx++) {
					short[] entries = plane.tileIndices[tx + ty * plane.width];
					// Each index is written unsigned (& 0xffff), so a stored short of -1 becomes
					// 65535.
					if (entries != null)
						for (int k = 0; k < entries.length; k++)
							stream.b(entries[k] & 0xffff);
				}
			// The stream is finished before the buffer it writes into is unlocked.
			stream.b();
			indices.unlock(-21369);
		}
		drawTriangles(check, triangleCount, indices);
	}

	/**
	 * Draws count triangles from the given index buffer with the cell's part of the grid as their
	 * texture (128 by 128 pixels from (pixelX, pixelY), on which the texture matrix puts them), taken
	 * again when the grid was drawn over there (dirty); the cell's shadow is then up to date.
	 */
	final void drawTriangles(int check, int count, IndexBufferInterface batch) {
		if (shadow == null)
			shadow = toolkit.createTexture(128, false, 128, AlphaFormats.alpha, (byte) 0, new byte[128 * 128]);
		// Copies a 128×128 window starting at row pixelY, column pixelX, with rows grid.stride
		// apart. Example: stride 1024, pixelX 128 and pixelY 256 start at 256 × 1024 + 128 =
		// 262272.
		if (dirty)
			shadow.updateRegion((byte) -12, 128, 128, pixelY * grid.stride + pixelX, 0, AlphaFormats.alpha, grid.stride, 0, grid.pixels);
		toolkit.setTexture(shadow, (byte) -19);
		toolkit.drawIndexed((byte) -93, count, 0, 0, batch, GLTextureBuilder.primitiveType, 0);
		// Cleared after the draw, so an unchanged grid is not uploaded again on every frame.
		dirty = false;
	}

	/**
	 * The last test of RenderStateUtil.isFlagSupported and FileLoader.isMaskValid (the family of
	 * model flag tests): true when bit 0x200000 of flags is set.
	 */
	static final boolean checkFlag(int value, int guard, int flags) {
		// Which bit is a choice: 0x200000 is the next bit above TextureFlags.isFlagged's 0x100000.
		return (flags & 0x200000) != 0;
	}
}
