/**
 * Shrinks its input and repeats it, so that tileWidth by tileHeight copies fill the output. Each
 * output column or row index is reduced modulo the tile size and scaled to a sample position in
 * the input. computeMask does this for one channel and computeTripleMap for three, both using
 * tileWidth and tileHeight set by readConfig.
 */
public class TileOperation extends TextureOperation {
    
    static int     lastOffset;
    static boolean enabled        = false;
    static int     maskCallCount;
    private int    tileWidth      = 4;
    private int    tileHeight     = 4;
    static int     mapCallCount;
    static int     spareCounter;
    static int     configCallCount;

    @Override
    final int[] computeMask(byte variant, int fillGradientIndex) {
        maskCallCount++;
        int[] mask = monoRows.getRow(-2, fillGradientIndex);
        if (variant != 87)
            this.computeTripleMap(-27, 1);
        if (monoRows.changed) {
            // Example: ArchiveCache2.lastSetFlag 128 and tileWidth 4 give maxX 32. Column 33 then
            // gives _x 1 and reads source 128*1/32 = 4, so every fourth column is sampled and the
            // output repeats every 32 columns. tileWidth and tileHeight must be nonzero.
            int maxX = ArchiveCache2.lastSetFlag / tileWidth;
            int maxY = ResourceCache.lastState / tileHeight;
            int[] tile;
            // When fewer rows exist than tileHeight, maxY is 0 and source row 0 is used to avoid
            // dividing by it.
            if (maxY <= 0) {
                tile = this.getMonoInput(0, 0, (byte) -119);
            } else {
                int _y = fillGradientIndex % maxY;
                tile = this.getMonoInput(0, ResourceCache.lastState * _y / maxY, (byte) -72);
            }
            for (int k = 0; ArchiveCache2.lastSetFlag > k; k++) {
                if (maxX > 0) {
                    int _x = k % maxX;
                    mask[k] = tile[ArchiveCache2.lastSetFlag * _x / maxX];
                } else
                    mask[k] = tile[0];
            }
            return mask;
        }
        return mask;
    }

    public TileOperation() {
        super(1, false);
    }

    @Override
    final int[][] computeTripleMap(int variant, int tripleMapIndex) {
        if (variant != 32)
            lastOffset = -103;
        mapCallCount++;
        int[][] triple = colourRows.getRows((byte) 116, tripleMapIndex);
        if (colourRows.changed) {
            int maxX = ArchiveCache2.lastSetFlag / tileWidth;
            int maxY = ResourceCache.lastState / tileHeight;
            int[][] random;
            // The bitwise-not test means maxY <= 0, the same fallback to row 0 as in computeMask.
            if (~maxY >= -1) {
                random = this.getColourInput(true, 0, 0);
            } else {
                int _y = tripleMapIndex % maxY;
                random = this.getColourInput(true, ResourceCache.lastState * _y / maxY, 0);
            }
            int[] tx = random[0];
            int[] ty = random[1];
            int[] tz = random[2];
            int[] txx = triple[0];
            int[] tyy = triple[1];
            int[] tzz = triple[2];
            for (int i = 0; ~ArchiveCache2.lastSetFlag < ~i; i++) {
                int minX;
                if (maxX <= 0)
                    minX = 0;
                else {
                    int _x = i % maxX;
                    // Each of the three channels reads the same source column, so the channels
                    // stay aligned.
                    minX = _x * ArchiveCache2.lastSetFlag / maxX;
                }
                txx[i] = tx[minX];
                tyy[i] = ty[minX];
                tzz[i] = tz[minX];
            }
            return triple;
        }
        return triple;
    }

    @Override
    final void readConfig(int group, int opcode, Buffer stream) {
        configCallCount++;
        if (group != -1) {
            this.computeTripleMap(-42, -124);
        }
        if (opcode == 0) {
            this.tileWidth = stream.readUByte();
        } else if (opcode == 1) {
            this.tileHeight = stream.readUByte();
        }
    }
}
