/**
 * Decodes one frame's bytes against the entry types in definition, keeping only entries whose flag
 * byte is nonzero. One buffer reads a short header and then one flag byte per entry. A second
 * buffer starts just past those flag bytes and reads whichever x, y and z values the flag bits ask
 * for. Kept entries are staged in the static 500-slot temp arrays, then copied into arrays sized
 * to exactly frameCount.
 */
public class AnimFrameSet {
	private static byte[] tempFlags = new byte[500];
	protected boolean hasType8To10 = false;
	protected short[] baseIndices;
	private static short[] tempY;
	protected int frameCount = 0;
	private static short[] tempIndices;
	protected boolean hasType5 = false;
	protected short[] zValues;
	protected byte[] flags;
	protected short[] indices;
	private static short[] tempBaseIndices = new short[500];
	private static short[] tempZ;
	protected FrameBaseNode definition = null;
	private static short[] tempX;
	protected short[] yValues;
	protected boolean hasType7 = false;
	protected short[] xValues;

	public static void releaseTempArrays() {
		tempIndices = null;
		tempX = null;
		tempY = null;
		tempZ = null;
		tempBaseIndices = null;
		tempFlags = null;
	}

	static {
		tempIndices = new short[500];
		tempY = new short[500];
		tempX = new short[500];
		tempZ = new short[500];
	}

	AnimFrameSet(final byte[] frameData, FrameBaseNode def) {
		definition = def;

		try {
			Buffer buffer = new Buffer(frameData);
			Buffer tempBuffer = new Buffer(frameData);
			// Header: one byte is skipped, then two more, then comes the count of flag bytes that
			// follow.
			buffer.readUByte();
			buffer.position += 2;
			int typeCodesCount = buffer.readUByte();
			int index = 0;
			int lastBase = -1;
			int processedLength = -1;
			tempBuffer.position = buffer.position + typeCodesCount;

			for (int off = 0; off < typeCodesCount; off++) {
				int typeCode = definition.types[off];
				if (typeCode == 0) {
					lastBase = off;
				}
				int value = buffer.readUByte();

				// A zero flag byte means the entry is absent. Bits 0x1, 0x2 and 0x4 say whether x,
				// y and z are stored, and bits 3-4 become the flags, so 13 reads only x and gives
				// flags 1.
				if (value > 0) {
					if (typeCode == 0) {
						processedLength = off;
					}
					tempIndices[index] = (short) off;
					short defaultValue = 0;
					if (typeCode == 3 || typeCode == 10) {
						defaultValue = 128;
					}
					if ((value & 0x1) != 0) {
						tempX[index] = (short) tempBuffer.readSmart2(-108);
					} else {
						tempX[index] = defaultValue;
					}

					if ((value & 0x2) != 0) {
						tempY[index] = (short) tempBuffer.readSmart2(72);
					} else {
						tempY[index] = defaultValue;
					}

					if ((value & 0x4) != 0) {
						tempZ[index] = (short) tempBuffer.readSmart2(-98);
					} else {
						tempZ[index] = defaultValue;
					}

					tempFlags[index] = (byte) (value >>> 3 & 0x3);

					if (typeCode == 2 || typeCode == 9) {
						// Values are multiplied by 4 and kept to 14 bits, so 5 becomes 20 and 4100
						// becomes 16.
						tempX[index] = (short) (tempX[index] << 2 & 0x3fff);
						tempY[index] = (short) (tempY[index] << 2 & 0x3fff);
						tempZ[index] = (short) (tempZ[index] << 2 & 0x3fff);
					}

					tempBaseIndices[index] = -1;
					if (typeCode == 1 || typeCode == 2 || typeCode == 3) {
						// link to the latest type 0 entry not yet linked or used
						if (lastBase > processedLength) {
							tempBaseIndices[index] = (short) lastBase;
							processedLength = lastBase;
						}
					} else if (typeCode == 5) {
						hasType5 = true;
					} else if (typeCode == 7) {
						hasType7 = true;
					} else if (typeCode == 9 || typeCode == 10 || typeCode == 8) {
						hasType8To10 = true;
					}

					index++;
				}
			}
			// The value bytes must end exactly at the end of the data; otherwise the throw lands
			// in the catch below.
			if (tempBuffer.position != frameData.length) {
				throw new RuntimeException();
			}
			frameCount = index;
			indices = new short[index];
			xValues = new short[index];
			yValues = new short[index];
			zValues = new short[index];
			baseIndices = new short[index];
			flags = new byte[index];
			for (int i = 0; i < index; i++) {
				indices[i] = tempIndices[i];
				xValues[i] = tempX[i];
				yValues[i] = tempY[i];
				zValues[i] = tempZ[i];
				baseIndices[i] = tempBaseIndices[i];
				flags[i] = tempFlags[i];
			}
		} catch (Exception exception) {
			// On any failure, frameCount, hasType5 and hasType7 are reset, so the result is an
			// empty frame.
			frameCount = 0;
			hasType5 = false;
			hasType7 = false;
		}
	}
}
