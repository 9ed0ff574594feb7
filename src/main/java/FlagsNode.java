/**
 * Holds a packed flags word and a second int and answers bit queries on the word. readDefinition
 * parses a FlagResolver from a buffer, and applyCachedNodeValue writes a value into a cached node.
 * Each method bumps its own static counter. releaseStatics with -8890 nulls the shared slot table,
 * packet descriptor and region state.
 */
public class FlagsNode extends Node {

    // Static counters
    static int flag0Calls, readCalls, maskCalls, bitCalls, bitAtCalls, applyCalls, shiftCalls, indexCalls;
    static long spareLong2 = 0L;
    static int spareFlagValue;

    static SlotTable slotTable = new SlotTable();
    static IncomingPacket incomingPacket = new IncomingPacket(124, 6);
    static RegionState regionState;

    // FlagsNode specific fields
    protected int flags;
    protected int secondaryValue;

    final int getSlotIndex(byte check) {
        if (check != 42) {
            isBit21Set(-36);
        }
        indexCalls++;
        return SlotDecoder.decodeSlot((byte) 121, flags);
    }

    final boolean isBit21Set(int check) {
        bitCalls++;
        if (check != 1) {
            return false;
        }
        // True exactly when bit 21 of flags is set.
        return ~((flags >> 21) & 1) != -1;
    }

    /**
     * Reads, in fixed order, a string, two unsigned bytes indexing the pool-count and slot tables,
     * two signed shorts, three unsigned bytes, two unsigned shorts and three ints; an index past a
     * table's end throws.
     */
    static final FlagResolver readDefinition(byte check, Buffer buffer) {
        readCalls++;
        String name = buffer.readString();
        PoolCounts poolCounts = HashTable.getPoolCounts((byte) -83)[buffer.readUByte()];
        SlotTable slotTable = MaxYTable.getTable((byte) 91)[buffer.readUByte()];
        int testBit = buffer.readShortSignedBE(false);
        if (check > -66) {
            return null;
        }
        int masterBit = buffer.readShortSignedBE(false);
        int byte3 = buffer.readUByte();
        int byte4 = buffer.readUByte();
        int byte5 = buffer.readUByte();
        int short1 = buffer.readUnsignedShort();
        int short2 = buffer.readUnsignedShort();
        int int1 = buffer.readInt(109);
        int int2 = buffer.readInt(118);
        int int3 = buffer.readInt(124);
        return new FlagResolver(name, poolCounts, slotTable, testBit, masterBit, byte3, byte4, byte5, short1, short2, int1, int2, int3);
    }

    public static void releaseStatics(int check) {
        if (check == -8890) {
            regionState = null;
            slotTable = null;
            incomingPacket = null;
        }
    }

    final boolean isMaskFlagSet(int check) {
        if (check != 1696813014) {
            spareFlagValue = -127;
        }
        maskCalls++;
        // Only bit 22 of the mask survives the shift, so this is true exactly when bit 22 of flags
        // is set.
        return ~((flags & 0x573b84) >> 22) != -1;
    }

    static final void applyCachedNodeValue(boolean keep, int id, int value) {
        applyCalls++;
        CachedNodeKeyed node = GLDrawableModel.getCachedNode(id, 6, -1428737160);
        node.markPersistent((byte) -111);
        if (!keep) {
            spareLong2 = -17L;
        }
        node.flagsValue = value;
    }

    final boolean isBitSetAt(int bit, byte check) {
        if (check != -61) {
            return false;
        }
        bitAtCalls++;
        // Bit n lives at position n+1: bit 1 with flags 0b100 gives (4 >> 2) & 1 = 1, true.
        return ((flags >> (1 + bit)) & 1) != 0;
    }

    final boolean isBit0Set(byte check) {
        if (check != 63) {
            return false;
        }
        flag0Calls++;
        return ~(flags & 1) != -1;
    }

    final int getMaskedShift(byte check) {
        shiftCalls++;
        if (check < 87) {
            getSlotIndex((byte) -54);
        }
        // Only bits 18 to 20 of the mask remain after the shift, so the result equals (flags >>
        // 18) & 7, from 0 to 7.
        return (flags & 0x1fe9b4) >> 18;
    }

    FlagsNode(int initialFlags, int secondary) {
        flags = initialFlags;
        secondaryValue = secondary;
    }
}
