/**
 * Adds a second pair of links (previous, next) and a timestamp to Node, with unlink2 splicing a
 * node out of such a list and isLinked2 judging membership by previous alone. Its static
 * initColourPalette builds the shared FetchCacheB.colourPalette once: 65536 packed RGB colours
 * laid out as 512 hue and saturation combinations times 128 brightness steps. releaseStatics drops
 * neighbourTable.
 */
class CachedNode extends Node {

    static int paletteCallCount;

    // =========================================================================
    // Fields
    // =========================================================================

    static int isLinkedCallCount;

    protected long timestamp;

    static int[][] neighbourTable = {
        {2, 4, 6, 0},
        {0, 2, 4, 6},
        {0, 2, 4},
        {4, 0, 2},
        {2, 4, 0},
        {0, 2, 4},
        {6, 0, 1, 2, 4, 5},
        {0, 4, 7, 6},
        {4, 7, 6, 0},
        {0, 8, 6, 2, 9, 4},
        {2, 9, 4, 0, 8, 6},
        {2, 11, 4, 6, 10, 0},
        {2, 4, 6, 0},
    };

    protected CachedNode previous;

    protected CachedNode next;

    static int unlinkCallCount;

    static int initFlag = 0;

    // =========================================================================
    // Methods
    // =========================================================================

    // Fills the shared HSV-to-RGB lookup table using a slightly randomised gamma
    static final void initColourPalette(byte b) {
        paletteCallCount++;
        // Built only once; later calls keep the existing table and its gamma.
        if ((null != FetchCacheB.colourPalette))
            return;
        FetchCacheB.colourPalette = (new int[65536]);
        // Gamma exponent drawn from about 0.685 up to 0.715, so each run's palette differs
        // slightly.
        double d = (0.7 + (-0.015 + 0.03 * Math.random()));
        int i = 0;
        if (b > -55)
            initColourPalette((byte) 85);
        // x packs hue in its top six bits and saturation in its low three; entry x * 128 + y holds
        // brightness y / 128. For x = 9, hue is (1/128 + 1/64) * 360 = 8.4375 degrees and
        // saturation 0.0625 + 1/8 = 0.1875.
        for (int x = 0; ((x < 512)); x++) {
            float hue
                = (0.0078125F + (x >> 3) / 64.0F)
                   * 360.0F;
            float saturation = 0.0625F + (x & 7) / 8.0F;
            for (int y = 0; y < 128; y++) {
                float brightness = ((float) y / 128.0F);
                float red = 0.0F;
                float green = 0.0F;
                float blue = 0.0F;
                // Standard HSV sector conversion: the hue's 60-degree sector picks which channel
                // gets full brightness and which get p, q or t.
                float sectorValue = hue / 60.0F;
                int sectorIndex = (int) sectorValue;
                int sector = sectorIndex % 6;
                float fraction = sectorValue - (float) sectorIndex;
                float p = brightness * (1.0F - saturation);
                float q
                    = brightness * (1.0F - saturation * fraction);
                float t
                    = brightness * (1.0F - saturation * (1.0F - fraction));
                switch (sector) {
                    case 0:
                        red = brightness;
                        green = t;
                        blue = p;
                        break;
                    case 1:
                        red = q;
                        green = brightness;
                        blue = p;
                        break;
                    case 2:
                        red = p;
                        green = brightness;
                        blue = t;
                        break;
                    case 3:
                        red = p;
                        green = q;
                        blue = brightness;
                        break;
                    case 4:
                        red = t;
                        green = p;
                        blue = brightness;
                        break;
                    case 5:
                        red = brightness;
                        green = p;
                        blue = q;
                        break;
                }
                red = (float) Math.pow(red, d);
                green = (float) Math.pow(green, d);
                blue = (float) Math.pow(blue, d);
                // Brightness stays below 1 and the gamma is below 1, so each channel scales into
                // 0..255 without spilling into the next byte.
                int redByte = (int) (red * 256.0F);
                int greenByte = (int) (green * 256.0F);
                int blueByte = (int) (blue * 256.0F);
                // Subtracting 16777216 sets the top byte to 0xFF, giving opaque ARGB such as
                // 0xFF000000 for black.
                int rgb
                    = (greenByte << 8) + ((redByte << 16)
                       - 16777216 + blueByte);
                FetchCacheB.colourPalette[i++] = rgb;
            }
        }
    }

    final boolean isLinked2(int i) {
        isLinkedCallCount++;
        if (null == previous)
            return false;
        if (i != 0)
            timestamp = 60L;
        return true;
    }

    final void unlink2(int i) {
        unlinkCallCount++;
        // Unlinked nodes have previous null and are left alone; a linked node must also have a
        // non-null next.
        if (previous != null) {
            previous.next = next;
            next.previous = previous;
            next = null;
            // previous is cleared only for -24134; isLinked2 reads previous, so any other value
            // leaves the node reporting as linked.
            if (i == -24134)
                previous = null;
        }
    }

    public static void releaseStatics(byte b) {
        neighbourTable = null;
        if (b != -84)
            initColourPalette((byte) -31);
    }

    // =========================================================================
    // Constructor
    // =========================================================================

    public CachedNode() {
    }
}
