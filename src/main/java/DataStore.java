/**
 * Decoded sprite data: palette indices (and optional alpha) of one frame, with its padding
 * inside the frame's full size. A sprite group file ends with the frame count (2 bytes); before
 * it stand the full width and height (2 bytes each), the palette size minus one (1 byte), each
 * frame's left, top, width and height (2 bytes per frame per field) and the palette (3 bytes per
 * colour, index 0 being transparent). Frame pixels come first: a flags byte (bit 0 stores
 * columns first, bit 1 adds an alpha plane), the indices, then the alpha plane if any.
 */
class DataStore {

	/**
	 * Size of the stored pixels without padding; rotate swaps the two.
	 */
	int width;
	int height;
	/**
	 * The left and top padding as decoded. Flips and rotate change only the four offset fields
	 * below, never these two.
	 */
	int offsetX;
	int offsetY;
	int offsetLeft;
	int offsetTop;
	/**
	 * Derived in decode so that width + offsetLeft + offsetRight is the full width, and the same
	 * for height.
	 */
	int offsetRight;
	int offsetBottom;
	/**
	 * Palette indices row by row, width * height bytes.
	 */
	byte[] data;
	/**
	 * Null when the frame has no alpha plane.
	 */
	byte[] alpha;
	/**
	 * One array shared by every frame of the file; entry 0 stays 0.
	 */
	int[] palette;

	/**
	 * Null when the file is missing; of several frames only frame 0 is returned.
	 */
	static final DataStore load(ArchiveCache2 archive, int group, int file) {
		DataStore[] frames = loadFrames(archive, group, file);
		return frames == null ? null : frames[0];
	}

	static final DataStore[] loadFrames(ArchiveCache2 archive, int group, int file) {
		byte[] bytes = archive.getFile(group, file);
		return bytes == null ? null : decode(bytes);
	}

	static final DataStore loadSpriteData(ArchiveCache2 archive, int id) {
		DataStore[] frames = openStores(archive, id);
		return frames == null ? null : frames[0];
	}

	static final DataStore openStore(ArchiveCache2 archive, int id) {
		return loadSpriteData(archive, id);
	}

	static final DataStore[] openStores(ArchiveCache2 archive, int id) {
		byte[] bytes = archive.getFileInGroup(0, id);
		return bytes == null ? null : decode(bytes);
	}

	static final DataStore[] decode(byte[] bytes) {
		int end = bytes.length;
		int count = u16(bytes, end - 2);
		// Steps back from the end over the 2-byte count, four 2-byte fields per frame and the
		// 5-byte size block. With one frame in 100 bytes, the header starts at 85 and the frame
		// fields at 90.
		int header = end - 2 - 8 * count - 5;
		int fullWidth = u16(bytes, header);
		int fullHeight = u16(bytes, header + 2);
		// Stored minus one, so a byte of 255 gives 256 entries.
		int paletteSize = (bytes[header + 4] & 0xff) + 1;
		int[] palette = new int[paletteSize];
		// The palette sits just before the header, without entry 0: with 4 entries and the header
		// at 85 it runs from byte 76 to 84.
		int p = header - 3 * (paletteSize - 1);
		for (int i = 1; i < paletteSize; i++, p += 3) {
			palette[i] = (bytes[p] & 0xff) << 16 | (bytes[p + 1] & 0xff) << 8 | bytes[p + 2] & 0xff;
			// Pure black would read as transparent in getPixels, so it is kept as 1.
			if (palette[i] == 0) {
				palette[i] = 1;
			}
		}
		DataStore[] frames = new DataStore[count];
		// Pixel blocks run from the start of the file, one frame after another.
		int pos = 0;
		for (int f = 0; f < count; f++) {
			DataStore d = new DataStore();
			int h = header + 5;
			d.offsetLeft = d.offsetX = u16(bytes, h + 2 * f);
			d.offsetTop = d.offsetY = u16(bytes, h + 2 * (count + f));
			d.width = u16(bytes, h + 2 * (2 * count + f));
			d.height = u16(bytes, h + 2 * (3 * count + f));
			d.offsetRight = fullWidth - d.width - d.offsetLeft;
			d.offsetBottom = fullHeight - d.height - d.offsetTop;
			d.palette = palette;
			int size = d.width * d.height;
			int flags = bytes[pos++];
			d.data = new byte[size];
			boolean columns = (flags & 1) != 0;
			for (int i = 0; i < size; i++) {
				// Column order is refilled into row-major storage: with width 3 and height 2,
				// input bytes 0 to 3 go to indices 0, 3, 1 and 4.
				int index = columns ? (i % d.height) * d.width + i / d.height : i;
				d.data[index] = bytes[pos++];
			}
			if ((flags & 2) != 0) {
				d.alpha = new byte[size];
				for (int i = 0; i < size; i++) {
					int index = columns ? (i % d.height) * d.width + i / d.height : i;
					d.alpha[index] = bytes[pos++];
				}
			}
			frames[f] = d;
		}
		return frames;
	}

	/**
	 * Big-endian: bytes 0x01 0x02 give 258.
	 */
	private static int u16(byte[] b, int i) {
		return (b[i] & 0xff) << 8 | b[i + 1] & 0xff;
	}

	final int getWidth() {
		return width + offsetLeft + offsetRight;
	}

	final int getHeight() {
		return height + offsetTop + offsetBottom;
	}

	/** ARGB pixels of the full frame, padding included; transparent where index 0. */
	final int[] getPixels() {
		return getPixels(offsetLeft, offsetTop, getWidth(), getHeight());
	}

	/** ARGB pixels of the frame at (left, top) of an image fw by fh; (0, 0, width, height) trims it. */
	final int[] getPixels(int left, int top, int fw, int fh) {
		// Needs left + width <= fw and top + height <= fh, because the pixels are written without
		// clipping.
		int[] out = new int[fw * fh];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = x + y * width;
				int colour = palette[data[i] & 0xff];
				// Without an alpha plane any non-zero colour is fully opaque.
				int a = alpha != null ? alpha[i] & 0xff : colour != 0 ? 255 : 0;
				out[x + left + (y + top) * fw] = colour == 0 ? 0 : a << 24 | colour;
			}
		}
		return out;
	}

	/** Mirrors left to right. */
	final void flipHorizontally() {
		// The pixels are mirrored before the paddings swap sides, so the full frame keeps its
		// size.
		mirror(true);
		int t = offsetLeft;
		offsetLeft = offsetRight;
		offsetRight = t;
	}

	/** Mirrors top to bottom. */
	final void flipVertically() {
		mirror(false);
		int t = offsetTop;
		offsetTop = offsetBottom;
		offsetBottom = t;
	}

	final void flip() {
		flipHorizontally();
	}

	private final void mirror(boolean across) {
		// Each plane is rebuilt in a copy and written back into the same array, so anyone holding
		// data or alpha sees the change.
		byte[][] planes = { data, alpha };
		for (byte[] plane : planes) {
			if (plane == null) {
				continue;
			}
			byte[] copy = new byte[plane.length];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int from = across ? width - 1 - x + y * width : x + (height - 1 - y) * width;
					copy[x + y * width] = plane[from];
				}
			}
			System.arraycopy(copy, 0, plane, 0, plane.length);
		}
	}

	/** Turns the image a quarter turn clockwise. */
	final void rotate() {
		byte[][] planes = { data, alpha };
		for (int p = 0; p < 2; p++) {
			byte[] plane = planes[p];
			if (plane == null) {
				continue;
			}
			byte[] copy = new byte[plane.length];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixel (x, y) lands in column height - 1 - y of row x of the turned image, so
					// the top-left pixel goes to the top-right.
					copy[height - 1 - y + x * height] = plane[x + y * width];
				}
			}
			if (p == 0) {
				data = copy;
			} else {
				alpha = copy;
			}
		}
		int t = width;
		width = height;
		height = t;
		t = offsetLeft;
		// Each padding moves a quarter turn with the pixels: the old top becomes the right padding
		// and the old left becomes the top.
		offsetLeft = offsetBottom;
		offsetBottom = offsetRight;
		offsetRight = offsetTop;
		offsetTop = t;
	}
}
