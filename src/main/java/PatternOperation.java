/**
 * Builds a two-level mask of 0 and 4096 from a grid with scaleX by scaleY cells per 4096 units. A
 * band of width threshold at the start of each cell is cleared or kept according to the cell's
 * diagonal index modulo 4, which gives alternating bands. readConfig sets the two cell counts and
 * the band width, and computeMask reads them for each row it regenerates. The file also holds
 * static helpers for loading a sprite, testing a flag bit and escaping angle brackets.
 */
public class PatternOperation extends TextureOperation {

    static int escapeCallCount;
    private int           scaleY                = 1;
    static int            updateCount;
    static int            spriteCallCount;
    /**
     * Band width, in the same 0 to 4096 per-cell units as repeatX and repeatY.
     */
    private int           threshold             = 204;
    static int            maskCallCount;
    private int           scaleX                = 1;
    static int            flagCallCount;
    static int[]          cachedIndices;
    static float          floatValue;
    static CacheTable     cacheTable;

    @Override
    final void readConfig(int group, int opcode, Buffer stream) {
        // Any group other than -1 drops cachedIndices before the opcode is applied.
        if (group != -1) {
            cachedIndices = null;
        }
        if (opcode == 0) {
            scaleX = stream.readUByte();
        } else if (opcode == 1) {
            scaleY = stream.readUByte();
        } else if (opcode == 2) {
            threshold = stream.readUnsignedShort();
        }
        updateCount++;
    }

    public PatternOperation() {
        super(0, true);
    }

    public static void clearStaticFields(boolean flag) {
        cacheTable = null;
        cachedIndices = null;
        if (!flag)
            cacheTable = null;
    }

    @Override
    final int[] computeMask(byte variant, int maskIndex) {
        maskCallCount++;
        if (variant != 87) {
            return null;
        }
        int[] mask = monoRows.getRow(-2, maskIndex);
        if (monoRows.changed) {
            for (int i = 0; ~i > ~ArchiveCache2.lastSetFlag; i++) {
                int xVal = AngleTableA.columnPositions[i];
                int yVal = ArchiveCache.rowPositions[maskIndex];
                // x and y are cell indices, and repeatX and repeatY are positions inside a cell
                // scaled back to 0 to 4096. Example: with scaleX 2, xVal 3000 gives x = 1 and
                // repeatX = 952*2 = 1904. scaleX and scaleY must be nonzero, or 4096/scaleX
                // throws.
                int x = xVal * scaleX >> 12;
                int y = yVal * scaleY >> 12;
                int repeatX = xVal % (4096 / scaleX) * scaleX;
                int repeatY = yVal % (4096 / scaleY) * scaleY;
                // In a horizontal band, the pixel is kept only when (x - y) reduced to 0..3 equals
                // 1 and it is not also inside a vertical band. Such a pixel then falls through to
                // 4096.
                if (~repeatY > ~threshold) {
                    x -= y;
                    while (~x > -1)
                        x += 4;
                    while (x > 3)
                        x -= 4;
                    if (x != 1) {
                        mask[i] = 0;
                        continue;
                    }
                    if (~repeatX > ~threshold) {
                        mask[i] = 0;
                        continue;
                    }
                }
                // In a vertical band alone, the pixel is kept only when (x - y) reduced to 0..3 is
                // 0.
                if (~repeatX > ~threshold) {
                    x -= y;
                    while (~x > -1)
                        x += 4;
                    while (x > 3)
                        x -= 4;
                    if (~x < -1) {
                        mask[i] = 0;
                        continue;
                    }
                }
                // Pixels outside both bands always reach this line.
                mask[i] = 4096;
            }
            return mask;
        }
        return mask;
    }

    /**
     * Returns null when variant is not 24 or when SpriteLoader2.load finds nothing; otherwise
     * returns the loaded object's sprite.
     */
    static final CameraReset2 getSprite(int fileId, byte variant, GraphicsToolkit toolkit) {
        spriteCallCount++;
        if (variant != 24) {
            return null;
        }
        ObjectDecorDrawer obj = SpriteLoader2.load((byte) 112, toolkit, fileId, true);
        if (obj == null) {
            return null;
        }
        return obj.sprite;
    }


    /**
     * A nonzero i returns true without counting the call or reading mask. Otherwise the result
     * tests bit 0x800 of mask.
     */
    static final boolean hasFlag(int mask, int i, int bit) {
        if (i != 0) {
            return true;
        }
        flagCallCount++;
        if ((mask & 0x800) == 0) {
            return false;
        }
        return true;
    }
    
    /* replaces '<' and '>' with the tags <lt> and <gt> */
    static final String escapeAngleBrackets(byte i, String str) {
        escapeCallCount++;
        int count = str.length();
        int lessThanCount = 0;
        for (int idx = 0; ~count < ~idx; idx++) {
            char c = str.charAt(idx);
            if (c == '<' || c == '>')
                lessThanCount += 3;
        }
        // Each bracket grows from one character to four, so length plus three per bracket is the
        // exact final size.
        StringBuffer buf = new StringBuffer(lessThanCount+count);
        // The null return for i above -27 comes only after the sizing pass.
        if (i > -27)
            return null;
        for (int idx = 0; ~idx > ~count; idx++) {
            char c = str.charAt(idx);
            if (c == '<')
                buf.append("<lt>");
            else if (c == '>') {
                buf.append("<gt>");
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }
    
    
}
