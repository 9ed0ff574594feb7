/**
 * Subtracts a block of source bytes from a destination byte array row by row, each row done in
 * unrolled groups of four and then the leftover bytes, with a per-array step added between rows.
 */
public class BufferDeltaDecoder {
	static NodeList nodeList = new NodeList();
	static long lastTimestamp;
	static int applyDeltasCalls;

	public static void clearStatics(byte b) {
		if(b >= -47) {
			applyDeltas(-119, -37, -34, 25, -35, (byte[])null, 17, 24, (byte[])null);
		}

		nodeList = null;
	}

	static final void applyDeltas(int srcOffset, int check, int rows, int destStep, int destOffset, byte[] dest, int width, int srcStep, byte[] src) {
		++applyDeltasCalls;
		// Whole blocks of four bytes, then the remaining bytes of each row
		int blocks = -(width >> 2);
		width = -(3 & width);

		for(int row = -rows; row < 0; ++row) {
			int column;
			// ~column > -1 means column < 0, so each loop runs as many times as its negative
			// start: width 10 gives blocks -2 and width -2, which is two groups of four plus two
			// single bytes per row.
			for(column = blocks; ~column > -1; ++column) {
				dest[destOffset++] += -src[srcOffset++];
				dest[destOffset++] += -src[srcOffset++];
				dest[destOffset++] += -src[srcOffset++];
				dest[destOffset++] += -src[srcOffset++];
			}

			for(column = width; ~column > -1; ++column) {
				dest[destOffset++] += -src[srcOffset++];
			}

			// The steps are added after the row's bytes, so they are the gaps between rows, not
			// full strides.
			destOffset += destStep;
			srcOffset += srcStep;
		}

		if(check != 645949058) {
			lastTimestamp = 14L;
		}

	}
}
