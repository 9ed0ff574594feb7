/**
 * Clamps texture samples into the range minLevel to maxLevel, which is 0 to 4096 unless
 * configured. readConfig reads opcode 0 as the lower bound and opcode 1 as the upper bound, both
 * as unsigned shorts, and opcode 2 as the monochrome flag. computeMask clamps one row taken from
 * input 0, and computeTripleMap clamps each of three colour rows the same way. Both loop over
 * ArchiveCache2.lastSetFlag entries. They recompute only when the row cache marks the row changed,
 * and otherwise return the cached row as it is.
 */
public class Node_TextureOp_Clamp extends TextureOperation {

	static int flagCalls;
    static int decodeCalls;
    static int generateCalls;
    private int minLevel = 0;
    static int levelCalls;
    private int maxLevel = 4096;
    static OutgoingPacket outgoingPacket = new OutgoingPacket(52, -1);
    static GraphicsToolkit toolkit;
    static World world;
    static int lastMode;

	public static void clearStatics(        int threshold) {
        world = null;
        outgoingPacket = null;
		toolkit = null;
		if (threshold < 74) outgoingPacket = null;
	}

	@Override
     final int[] computeMask(
        byte flag,     int count ) {
        generateCalls++;
        if (flag != 87) {
            lastMode = 124;
        }
        int[] samples = monoRows.getRow( -2,
                count);
        if (monoRows.changed) {
            int[] raw = getMonoInput(0, count, (byte) -124);
            // ~a < ~b is the same test as b < a, so k runs from 0 up to ArchiveCache2.lastSetFlag
            // - 1.
            for (int k = 0; ~ArchiveCache2.lastSetFlag < ~k; k++) {
                int value = raw[k];
                // The lower bound is tested first. With the defaults, a raw 5000 becomes 4096 and
                // -3 becomes 0. If minLevel were above maxLevel, a value between them would come
                // out as minLevel.
                if (value >= minLevel) {
                    if (value <= maxLevel) {
                        samples[k] = value;
                    } else {
                        samples[k] = maxLevel;
                    }
                } else {
                    samples[k] = minLevel;
                }
            }
            return samples;
        }
        return samples;
    }

	static final boolean hasFlag(
            int seed,     int check, int flags ) {
        flagCalls++;
        if (check != -14112)
            hasFlag( -53, 43, -38);
		// Only the flags argument decides the result: it is true when any bit of 0x37 is set, so
		// flags 4 gives true and flags 8 gives false.
		if ((0x37 & flags) == 0) {
			return false;
		}
		return true;
	}

	@Override
     final void readConfig(
        int id,     int opcode, Buffer buffer ) {
        decodeCalls++;
        int op = opcode;
        if (op != 0) {
            if (op != 1) {
                if (op == 2) {
                    monochrome = buffer
                            .readUByte() == 1;
                }
            } else maxLevel = buffer.readUnsignedShort();
        } else minLevel = buffer.readUnsignedShort();
        // Mode 102 is not 32, so computeTripleMap returns null at once; the call only bumps its
        // counter.
        if (id != -1) {
            computeTripleMap( 102, -70);
        }
    }

    public Node_TextureOp_Clamp() {
        super(1, false);
    }

    @Override
     final int[][] computeTripleMap(
        int     mode, int count ) {
        levelCalls++;
        // Any mode but 32 gives null without reading or writing the row cache.
        if (mode != 32) {
            return null;
        }
        int[][] result = colourRows
                .getRows( (byte) 113,
                        count);
        if (colourRows.changed) {
            int[][] sourceRows = getColourInput( true,
                    count, 0);
            int[] src0 = sourceRows[0];
            int[] src1 = sourceRows[1];
            int[] src2 = sourceRows[2];
            int[] dst0 = result[0];
            int[] dst1 = result[1];
            int[] dst2 = result[2];
            for (int i = 0; ArchiveCache2.lastSetFlag > i; i++) {
                int v0 = src0[i];
                int v1 = src1[i];
                int v2 = src2[i];
                if (minLevel > v0) {
                    dst0[i] = minLevel;
                } else if (maxLevel >= v0) {
                    dst0[i] = v0;
                } else {
                    dst0[i] = maxLevel;
                }
                // The ~ comparisons reverse the order, so this tests v1 >= minLevel and then v1 >
                // maxLevel. All three channels get the same clamp as computeMask.
                if (~v1 <= ~minLevel) {
                    if (~v1 < ~maxLevel) {
                        dst1[i] = maxLevel;
                    } else {
                        dst1[i] = v1;
                    }
                } else {
                    dst1[i] = minLevel;
                }
                if (~minLevel < ~v2) {
                    dst2[i] = minLevel;
                } else if (~v2 >= ~maxLevel) {
                    dst2[i] = v2;
                } else {
                    dst2[i] = maxLevel;
                }
            }
            return result;
        } else {
            return result;
        }
    }
}
