/**
 * A model's ground footprint as the shadow grids take it (TileGridRenderer): width rows along z
 * of height cells along x (one byte each, row after row, non-zero where a face covers the cell),
 * placed at (offsetX, offsetY) cells, on z and x, from the model's origin.
 */
class SpriteData extends PacketParser {

	int width;
	int height;
	int offsetX;
	int offsetY;
	byte[] pixels;

	SpriteData(int offsetX, int offsetY, int width, int height) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width = width;
		this.height = height;
		this.pixels = new byte[width * height];
	}

	final void mark(int x, int y) {
		// Marks are made relative to the footprint's offset, and marks that land outside the grid
		// are ignored.
		x -= offsetX;
		y -= offsetY;
		if (x >= 0 && x < width && y >= 0 && y < height) {
			// Cell (x, y) is stored at y + x * height: with height 4, x 2 and y 1 the index is 9.
			pixels[y + x * height] = 1;
		}
	}
}
