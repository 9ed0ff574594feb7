/**
 * Holds one tile quad: type and subtype bytes plus the x, height and z of four corners. Corners 0
 * and 2 are also kept as shorts shifted right by SceneScale.tileShift. screenX, screenY and
 * screenZ start as zeroed four-entry arrays, and renderFrame reads them as two triangles for
 * occlusion tests.
 */
public class TileQuad {
	// Event run when the pointer first enters a map marker (CameraStateImpl), with HoverIcon.hoverEvent.
	static int hoverStartEvent;

	static int wrapCallCount;
	protected short[] screenZ;
	protected short shiftedX0;
	protected short[] screenY;
	protected short shiftedX2;
	protected byte subtype;
	protected short[] screenX;
	protected int[] heights;
	protected short shiftedZ2;
	static ChatMessageSender chatMessageSender = new ChatMessageSender("", 15);
	protected byte type;
	protected int[] xs;
	static IncomingPacket incomingPacket = new IncomingPacket(127, 3);
	protected int[] zs;
	protected short shiftedZ0;

	static final int wrapIndex(int idx, byte b, int len) {
		int c = -23;
		c %= (-34 - b) / 52;
		wrapCallCount++;
		// idx >> 31 is all ones for a negative idx, so mask is len - 1 then and 0 otherwise.
		int mask = len - 1 & idx >> 31;
		// Gives a non-negative remainder for any positive len. For example, idx -2 with len 5
		// gives (-1) % 5 + 4 = 3, and idx -8 with len 8 gives -7 + 7 = 0.
		return (idx + (idx >>> 31)) % len + mask;
	}

	public static void reset(int i) {
		incomingPacket = null;
		chatMessageSender = null;
		if (i < 49) {
			incomingPacket = null;
		}
	}

	TileQuad(int type, int subtype, int x0, int x1, int x2, int x3, int h0, int h1, int h2, int h3, int z0, int z1, int z2, int z3) {
		heights = new int[4];
		this.type = (byte) type;
		this.subtype = (byte) subtype;
		xs = new int[4];
		zs = new int[4];
		xs[2] = x2;
		xs[1] = x1;
		xs[0] = x0;
		xs[3] = x3;
		heights[1] = h1;
		heights[0] = h0;
		heights[2] = h2;
		heights[3] = h3;
		zs[0] = z0;
		zs[3] = z3;
		zs[1] = z1;
		zs[2] = z2;
		// Casting to short keeps only the low 16 bits of the shifted coordinate.
		shiftedX0 = (short) (x0 >> SceneScale.tileShift);
		shiftedX2 = (short) (x2 >> SceneScale.tileShift);
		shiftedZ0 = (short) (z0 >> SceneScale.tileShift);
		shiftedZ2 = (short) (z2 >> SceneScale.tileShift);
		screenX = new short[4];
		screenY = new short[4];
		screenZ = new short[4];
	}
}
