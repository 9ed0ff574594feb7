/**
 * Reads a source record from a Buffer as opcode-tagged fields ending at a zero opcode; opcode 2
 * carries sourceId as an unsigned short, and other opcodes read nothing more. fillRows is separate
 * and fills PixelRows.rows from startRow through endRow inclusive with the given offsets.
 */
public class CachedNodeSource extends CachedNode {
	static int callCountA;
	static boolean staticFlag = false;
	static int callCountB;
	protected int sourceId = 0;

	static float spareFloat;
	static int decodeCount;
	static int flags = 0;

	private final void decodeField(int arg, Buffer buffer, int opcode) {
		if (opcode == 2) {
			sourceId = buffer.readUnsignedShort();
		}
		callCountB++;
		if (arg < 106) {
			this.sourceId = 116;
		}
	}

	final void decode(byte b, Buffer buffer) {
		while (true) {
			int opcode = buffer.readUByte();
			if (~opcode == -1)
				break;
			decodeField(109, buffer, opcode);
		}
		int pad = 48 / ((b - -16) / 63);
		decodeCount++;
	}

	static final void fillRows(int startRow, int xOffset, int yOffset, int zOffset, int check, int endRow) {
		callCountA++;
		if (check != -25124) {
			fillRows(46, -120, -31, -45, -62, 63);
		}
		for (int row = startRow; endRow >= row; row++) {
			RowFiller.fillRow(xOffset, zOffset, (byte) 57, PixelRows.rows[row], yOffset);
		}
	}
}
