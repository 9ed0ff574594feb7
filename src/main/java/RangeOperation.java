/**
 * Linearly remaps input values in 4096 fixed point onto the range from baseLevel to maxLevel, for
 * one channel in computeMask or three in computeTripleMap. readConfig sets the two ends, and
 * regenerate must run afterwards to recompute rangeSpan from them. The file also holds static
 * helpers that fill a rectangular frame of pixel rows, mark a widget for redraw, age cache entries
 * under a lock and alpha-blend two colours.
 */
public class RangeOperation extends TextureOperation {

    static float ratio;
    static int maskCallCount;
    static int updateCount;
    static int lastMode = 4;
    private int baseLevel = 1024;
    /**
     * Always maxLevel - baseLevel after regenerate; a maxLevel below baseLevel makes it negative
     * and inverts the mapping.
     */
    private int rangeSpan = 2048;
    private int maxLevel = 3072;
    static int fillCallCount;
    static int mapCallCount;
    static int widgetCallCount;
    static int spareCounter;
    static int syncCallCount;
    static LoginPacketHelper loginHelper = new LoginPacketHelper();
    static int configCallCount;
    static int blendCallCount;
    static int[] scratch = new int[1000];
                                               
    @Override
    final void regenerate(boolean bool) {
        if (bool) 
            this.computeMask((byte) -113, -59);
        updateCount++;
        // Without this step, new levels from readConfig would mix with a stale span.
        this.rangeSpan = -this.baseLevel + this.maxLevel;
    }

    public RangeOperation() {
        super(1, false);
    }

    // paints a frame: l1 full rows at each end, then two strips on every row between
    static final void fillRowRange(int i1, byte arg, int j2, int j1, int i2, int k1, int l1) {
        fillCallCount++;
        // Example: j2 10, i1 20, l1 2 fill full rows 10 and 11 and rows 20 and 19, then both
        // strips on rows 12 to 18, so no row is drawn twice.
        int i3 = -l1 + i1;
        int j3 = l1 + j2;
        for (int j = j2; ~j3 < ~j; j++) 
            RowFiller.fillRow(k1, j1, (byte) 57, PixelRows.rows[j], i2);
        int i4 = -l1 + k1;
        int j4 = l1 + j1;
        for (int j = i1; ~j < ~i3; j--) {
            RowFiller.fillRow(k1, j1, (byte) 57, PixelRows.rows[j], i2);
        }
        if (arg >= -127)
            lastMode = -88;
        for (int j = j3; i3 >= j; j++) {
            int[] row = PixelRows.rows[j];
            RowFiller.fillRow(j4, j1, (byte) 57, row, i2);
            RowFiller.fillRow(k1, i4, (byte) 57, row, i2);
        }
    }

    static final void flagRedraw(byte b, Widget widget) {
        widgetCallCount++;
        if (b > -4)
            lastMode = -63;
        // Only widgets whose parent is the root interface get their slot flagged.
        if (widget.parentId == RootInterface.id)
            PendingRedraw.flags[widget.slot] = true;
    }

    @Override
    final int[][] computeTripleMap(int variant, int tripleMapIndex) {
        mapCallCount++;
        // The output rows come from colourRows; when none changed, the cached rows are returned as
        // they are.
        int[][] triple = colourRows.getRows((byte) 108, tripleMapIndex);
        if (colourRows.changed) {
            int[][] random = this.getColourInput(true, tripleMapIndex, 0);
            int[] x = random[0];
            int[] y = random[1];
            int[] z = random[2];
            int[] tripleX = triple[0];
            int[] tripleY = triple[1];
            int[] tripleZ = triple[2];
            for (int i = 0; i < ArchiveCache2.lastSetFlag; i++) {
                // "- -" is addition: base + input*span/4096, so an input of 4096 gives maxLevel.
                tripleX[i] = this.baseLevel - -(x[i] * this.rangeSpan >> 12);
                tripleY[i] = this.baseLevel + (this.rangeSpan * y[i] >> 12);
                tripleZ[i] = this.baseLevel - -(z[i] * this.rangeSpan >> 12);
            }
        }
        // The rows are still computed and cached when null is returned for another variant.
        if (variant != 32)
            return null;
        return triple;
    }

    @Override
    final void readConfig(int group, int opcode, Buffer stream) {
        configCallCount++;
        if (group != -1) {
            RangeOperation.flushLocked(92, -89);
        }
        if (opcode == 0) {
            this.baseLevel = stream.readUnsignedShort();
        } else if (opcode == 1) {
            this.maxLevel = stream.readUnsignedShort();
        } else if (opcode == 2) {
            // Opcode 2 reads one byte and switches to monochrome only when that byte is 1.
            this.monochrome = stream.readUByte() == 1;
        }
    }

    public static void clearStaticFields(int bool) {
        scratch = null;
        loginHelper = null;
        if (bool != 336682444)
            RangeOperation.loginHelper = null;
    }

    @Override
    final int[] computeMask(byte variant, int maskIndex) {
        maskCallCount++;
        if (variant != 87) {
            return null;
        }
        int[] mask = monoRows.getRow(variant - 89, maskIndex);
        if (monoRows.changed) {
            int[] random = getMonoInput(0, maskIndex, (byte) -104);
            for (int i = 0; i < ArchiveCache2.lastSetFlag; i++) {
                // Example with defaults: base 1024 and span 2048 map an input of 2048 to 1024 +
                // 1024 = 2048.
                mask[i] = this.baseLevel - -(random[i] * this.rangeSpan >> 12);
            }
            return mask;
        }
        return mask;
    }

    static final void flushLocked(int i, int m) {
        syncCallCount++;
        if (m != 16711680)
            lastMode = -42;
        // Aging happens while holding the lock on CacheHolder.cache, so other code synchronised on
        // it cannot interleave.
        synchronized (CacheHolder.cache) {
            CacheHolder.cache.ageEntries(i, 21533);
        }
    }


    static final int blendColours(int arg, int i, int bgColor) {
        blendCallCount++;
        // The top byte of bgColor is its weight d, and arg gets 255 - d.
        int d = bgColor >>> 24;
        if (i != 1313937672)
			return -66;
        // Green and the red-blue pair are multiplied separately so that channel products cannot
        // run into each other, and >>>8 divides by 256. Example: d = 255 gives bgColor times
        // 255/256 and nothing from arg.
        int blendred = (d * (bgColor & 0xff00) & 0xff0000 | (bgColor & 0xff00ff) * d & ~0xff00ff) >>> 8;
        int blend1b = 255 - d;
        return blendred + ((blend1b * (arg & 0xff00) & 0xff0000 | (arg & 0xff00ff) * blend1b & ~0xff00ff) >>> 8);
    }
    
}
