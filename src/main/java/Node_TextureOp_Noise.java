/**
 * Fills each changed row with hash-based value noise. Each sample hashes the row position from
 * ArchiveCache.rowPositions with the column position from AngleTableA.columnPositions, so equal
 * coordinates give equal values and nothing carries over between calls.
 */
public class Node_TextureOp_Noise extends TextureOperation {

	static int hashCalls;
    static int generateCalls;
    static int[] table = new int[13];
    static OutgoingPacket outgoingPacket = new OutgoingPacket(32, -1);
    static float scratch;

	// Integer hash of the cell coordinates
	private final int noise(
        int     magic, int scale, int x ) {
        hashCalls++;
        if (magic != -1376312589)
            computeMask( (byte) 47, -110);
		// The masked polynomial divided by 262144 lies in 0 to 8191, so the result lies in -4095
		// to 4096. The % 4096 in computeMask then leaves -4095 to 4095, since Java's remainder
		// keeps the sign.
		int h = x + (57 * scale);
		h ^= h << 1;
		return -(((0x7fffffff & (789221 + 15731 * h * h) * h - -1376312589) / 262144)) + 4096;
	}

    public Node_TextureOp_Noise() {
        super(0, true);
    }

	@Override
     final int[] computeMask(
        byte flag,     int count ) {
        generateCalls++;
        int[] samples = monoRows.getRow( -2,
                count);
        if (monoRows.changed) {
            int rate = ArchiveCache.rowPositions[count];
            for (int n = 0; ArchiveCache2.lastSetFlag > n; n++) {
                samples[n] = noise( -1376312589,
                        rate,
                        AngleTableA.columnPositions[n]) % 4096;
            }
        }
        if (flag != 87) {
            outgoingPacket = null;
        }
        return samples;
    }

	static GLSprite sprite;

	public static void clearCaches(        boolean keep) {
        outgoingPacket = null;
		sprite = null;
        if (!keep)
            outgoingPacket = null;
		table = null;
	}
}
