/**
 * Static integer arrays, a triangular byte table filled once at class load, and a bit-length
 * helper.
 */
public class MathLookup {
	static int[] removedNpcIndices = new int[1000];
	protected byte type;
	protected int id;
	static int[] values = new int[1000];
	static int highestSetBitCalls;
	static byte[] lookup = new byte[32896];
	protected String name;
	static int[] extraValues;

	static {
		int index = 0;

		for(int row = 0; row < 256; ++row) {
			for(int col = 0; col <= row; ++col) {
				// One entry per (row, col) with col ≤ row, 256·257/2 = 32896 in all, each 255 /
				// sqrt(1 + (row² + col²) / 65535): row 0, col 0 gives 255, and row 255, col 255
				// gives 147.
				lookup[index++] = (byte)(int)(255.0D / Math.sqrt((col * col + (row * row + 65535)) / 65535.0F));
			}
		}

	}

	/**
	 * Returns how many bits value needs by testing and shifting 16, 8, 4, 2 and 1 bits in turn: 5
	 * gives 3, 0 gives 0 and any negative value 32. Any byte but 124 returns -43 instead.
	 */
	static final int highestSetBit(int value, byte b) {
		++highestSetBitCalls;
		int result = 0;

		if(value < 0 || ~value <= -65537) {
			result += 16;
			value >>>= 16;
		}

		if(value >= 256) {
			result += 8;
			value >>>= 8;
		}

		if(value >= 16) {
			result += 4;
			value >>>= 4;
		}

		if(b != 124) {
			return -43;
		} else {
			if(value >= 4) {
				result += 2;
				value >>>= 2;
			}

			if(value >= 1) {
				++result;
				value >>>= 1;
			}

			return result + value;
		}
	}

	public static void clearStatics(int i) {
		values = null;
		extraValues = null;
		lookup = null;
		if (i != 16) {
			highestSetBit(-14, (byte) 126);
		}

	}
}
