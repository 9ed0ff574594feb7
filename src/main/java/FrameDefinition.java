/**
 * Holds the shared buffer an object's model parts are loaded into before they are merged, the
 * underwater landscape files of the regions in view, and the span fill the ellipse drawing uses.
 */
class FrameDefinition {
	static Model[] modelBuffer = new Model[16];
	static byte[][] underwaterLandscapeFileData;

	/** Fills row[from] up to row[to - 1] with colour (nothing when to <= from). */
	static final void drawSpan(int to, int from, byte check, int[] row, int colour) {
		for (int x = from; x < to; x++)
			row[x] = colour;
	}

	/**
	 * Reads opcodes until 0 (FrameSequence.loadFrameDefinition). The layout is this project's
	 * own: the code reads no field of these definitions, so it defines none and any other opcode
	 * is an error.
	 */
	final void decode(byte guard, Buffer buffer) {
		int opcode = buffer.readUByte();
		if (opcode != 0)
			throw new IllegalStateException("frame definition opcode " + opcode);
	}
}
