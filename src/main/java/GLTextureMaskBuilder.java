/**
 * Builds the static set of triangle and half-plane byte masks that texture builders draw with, and
 * declares getTexture, which subclasses implement to give a cube-map texture. buildMasks returns
 * masks[shape][variant], each a size-by-size row-major array with -1 on covered pixels and 0
 * elsewhere. releaseCaches and checkFlags both clear the shared scratch array, and releaseCaches
 * also drops the cached node and archive cache.
 */
abstract class GLTextureMaskBuilder extends GLTextureBuilder {

	static ArchiveCache2 archiveCache;
	static long timestamp;
	static CachedNodeEntry cachedNode;
	static int callCount;
	static int buildCount;
	/**
	 * Shared 64-int buffer; set to null by releaseCaches and by checkFlags with any code but
	 * 11027.
	 */
	static int[] scratch = new int[64];

	/**
	 * A nonzero mode also calls checkFlags with code 117, which nulls scratch again; its returned
	 * value is dropped.
	 */
	public static void releaseCaches(int mode) {
		scratch = null;
		if (mode != 0) {
			checkFlags(117, 49);
		}
		cachedNode = null;
		archiveCache = null;
	}

	abstract GLCubeMapTexture getTexture(int index);

	/**
	 * Every loop writes index in order, so a descending y loop flips a shape vertically and a
	 * descending x loop mirrors it, letting one condition yield several orientations. Width and
	 * height both equal size, so loops bounded by either are the same; size 0 gives empty masks.
	 */
	static final byte[][][] buildMasks(boolean full, int size) {
		buildCount++;
		byte[][][] masks = new byte[8][4][];
		int width = size;
		int height = size;
		byte[] mask = new byte[width * height];
		int index = 0;
		// ~height < ~y is y < height. Here x <= y: for size 4 the rows are 1000, 1100, 1110, 1111,
		// with 1 meaning -1.
		for (int y = 0; ~height < ~y; y++) {
			for (int x = 0; width > x; x++) {
				if (x <= y) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[0][0] = mask;
		index = 0;
		mask = new byte[height * width];
		// Rows are written from y = height - 1 downward with x <= y, so size 4 gives 1111, 1110,
		// 1100, 1000.
		for (int y = height - 1; ~y <= -1; y--) {
			for (int x = 0; ~x > ~height; x++) {
				if (~y <= ~x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[0][1] = mask;
		mask = new byte[width * height];
		index = 0;
		// x >= y with y rising: size 4 gives 1111, 0111, 0011, 0001.
		for (int y = 0; ~height < ~y; y++) {
			for (int x = 0; ~x > ~width; x++) {
				if (~x <= ~y) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[0][2] = mask;
		mask = new byte[width * height];
		index = 0;
		// x >= y with y falling: size 4 gives 0001, 0011, 0111, 1111.
		for (int y = -1 + height; y >= 0; y--) {
			for (int x = 0; x < width; x++) {
				if (~y >= ~x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[0][3] = mask;
		index = 0;
		mask = new byte[height * width];
		// Shape 1 uses half slopes: x <= y >> 1, rows from the bottom; size 4 gives 1100, 1100,
		// 1000, 1000.
		for (int y = -1 + height; y >= 0; y--) {
			for (int x = 0; ~width < ~x; x++) {
				if (~(y >> 1) <= ~x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[1][0] = mask;
		mask = new byte[height * width];
		index = 0;
		for (int y = 0; height > y; y++) {
			for (int x = 0; ~width < ~x; x++) {
				// The range test holds for every index these loops reach, so both branches advance
				// index by one.
				if (~index <= -1 && ~mask.length < ~index) {
					// x >= y << 1: size 4 gives 1111, 0011, 0000, 0000.
					if (~x <= ~(y << 1)) {
						mask[index] = -1;
					}
					index++;
				} else {
					index++;
				}
			}
		}
		masks[1][1] = mask;
		mask = new byte[height * width];
		index = 0;
		for (int y = 0; y < height; y++) {
			// x runs right to left, so the x <= y >> 1 wedge is mirrored to the right side.
			for (int x = -1 + width; ~x <= -1; x--) {
				if (y >> 1 >= x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[1][2] = mask;
		mask = new byte[width * height];
		index = 0;
		for (int y = height - 1; ~y <= -1; y--) {
			for (int x = -1 + width; ~x <= -1; x--) {
				if (~(y << 1) >= ~x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[1][3] = mask;
		mask = new byte[width * height];
		index = 0;
		// Shapes 2 to 4 reuse the y >> 1 and y << 1 slopes with other comparison directions and
		// loop orders, giving the remaining flipped and mirrored forms.
		for (int y = height - 1; ~y <= -1; y--) {
			for (int x = -1 + width; x >= 0; x--) {
				if (~x >= ~(y >> 1)) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[2][0] = mask;
		mask = new byte[height * width];
		index = 0;
		for (int y = -1 + height; ~y <= -1; y--) {
			for (int x = 0; x < width; x++) {
				if (~(y << 1) >= ~x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[2][1] = mask;
		index = 0;
		mask = new byte[height * width];
		for (int y = 0; ~height < ~y; y++) {
			for (int x = 0; width > x; x++) {
				if (y >> 1 >= x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[2][2] = mask;
		index = 0;
		mask = new byte[height * width];
		for (int y = 0; ~height < ~y; y++) {
			for (int x = -1 + width; x >= 0; x--) {
				if (~x <= ~(y << 1)) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[2][3] = mask;
		index = 0;
		mask = new byte[width * height];
		for (int y = height - 1; ~y <= -1; y--) {
			for (int x = 0; x < width; x++) {
				if (~(y >> 1) >= ~x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[3][0] = mask;
		index = 0;
		mask = new byte[height * width];
		for (int y = 0; ~height < ~y; y++) {
			for (int x = 0; ~width < ~x; x++) {
				if (~x >= ~(y << 1)) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[3][1] = mask;
		mask = new byte[height * width];
		index = 0;
		for (int y = 0; ~height < ~y; y++) {
			for (int x = -1 + width; ~x <= -1; x--) {
				if (~x <= ~(y >> 1)) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[3][2] = mask;
		mask = new byte[height * width];
		index = 0;
		for (int y = height - 1; y >= 0; y--) {
			for (int x = -1 + width; x >= 0; x--) {
				if (~(y << 1) <= ~x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[3][3] = mask;
		mask = new byte[width * height];
		index = 0;
		for (int y = -1 + height; y >= 0; y--) {
			for (int x = width - 1; ~x <= -1; x--) {
				if (x >= y >> 1) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[4][0] = mask;
		index = 0;
		mask = new byte[height * width];
		for (int y = height - 1; ~y <= -1; y--) {
			for (int x = 0; ~width < ~x; x++) {
				if (~x >= ~(y << 1)) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[4][1] = mask;
		mask = new byte[height * width];
		index = 0;
		for (int y = 0; ~y > ~height; y++) {
			for (int x = 0; ~width < ~x; x++) {
				if (~x <= ~(y >> 1)) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[4][2] = mask;
		index = 0;
		mask = new byte[height * width];
		for (int y = 0; ~y > ~height; y++) {
			for (int x = width - 1; ~x <= -1; x--) {
				if (~x >= ~(y << 1)) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[4][3] = mask;
		mask = new byte[width * height];
		index = 0;
		for (int y = 0; height > y; y++) {
			for (int x = 0; ~x > ~width; x++) {
				// Shape 5 splits in halves; x <= width / 2 includes the middle column, so size 4
				// gives 1110 on each row.
				if (x <= width / 2) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[5][0] = mask;
		mask = new byte[width * height];
		index = 0;
		for (int y = 0; ~y > ~height; y++) {
			for (int x = 0; ~x > ~width; x++) {
				if (y <= height / 2) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[5][1] = mask;
		index = 0;
		mask = new byte[height * width];
		for (int y = 0; ~height < ~y; y++) {
			for (int x = 0; ~x > ~width; x++) {
				// x >= width / 2 also covers the middle column, so variants 0 and 2 overlap there;
				// size 4 gives 0011.
				if (~(width / 2) >= ~x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[5][2] = mask;
		index = 0;
		mask = new byte[height * width];
		for (int y = 0; ~y > ~height; y++) {
			for (int x = 0; x < width; x++) {
				if (~y <= ~(height / 2)) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[5][3] = mask;
		index = 0;
		mask = new byte[height * width];
		for (int y = 0; ~y > ~height; y++) {
			for (int x = 0; x < width; x++) {
				// Shape 6 shifts the diagonal down by height / 2: size 4 gives 0000, 0000, 1000,
				// 1100.
				if (x <= -(height / 2) + y) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[6][0] = mask;
		mask = new byte[height * width];
		index = 0;
		for (int y = height - 1; y >= 0; y--) {
			for (int x = 0; ~width < ~x; x++) {
				if (-(height / 2) + y >= x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[6][1] = mask;
		index = 0;
		mask = new byte[height * width];
		for (int y = height - 1; y >= 0; y--) {
			for (int x = width - 1; ~x <= -1; x--) {
				if (-(height / 2) + y >= x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[6][2] = mask;
		mask = new byte[height * width];
		index = 0;
		for (int y = 0; y < height; y++) {
			for (int x = -1 + width; x >= 0; x--) {
				if (~x >= ~(y + -(height / 2))) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[6][3] = mask;
		mask = new byte[height * width];
		index = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; width > x; x++) {
				// Shape 7 covers the opposite side, x >= y - height / 2: size 4 gives 1111, 1111,
				// 1111, 0111.
				if (x >= y - height / 2) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[7][0] = mask;
		mask = new byte[width * height];
		index = 0;
		for (int y = -1 + height; y >= 0; y--) {
			for (int x = 0; width > x; x++) {
				if (~(-(height / 2) + y) >= ~x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[7][1] = mask;
		index = 0;
		mask = new byte[height * width];
		for (int y = -1 + height; y >= 0; y--) {
			for (int x = width - 1; x >= 0; x--) {
				if (-(height / 2) + y <= x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[7][2] = mask;
		// With full false, null is returned after building every mask except [7][3], so the caller
		// gets no masks at all.
		if (!full) {
			return null;
		}
		mask = new byte[height * width];
		index = 0;
		for (int y = 0; height > y; y++) {
			for (int x = -1 + width; ~x <= -1; x--) {
				if (~(y - height / 2) >= ~x) {
					mask[index] = -1;
				}
				index++;
			}
		}
		masks[7][3] = mask;
		return masks;
	}

	/**
	 * Returns false only for flag 1 or 7 and true for any other flag; any code other than 11027
	 * also nulls scratch.
	 */
	static final boolean checkFlags(int code, int flag) {
		callCount++;
		if (code != 11027) {
			scratch = null;
		}
		if (flag != 1 && flag != 7) {
			return true;
		}
		return false;
	}
}
