/**
 * Filters item definitions by name substring, membership and an optional parameter match, and
 * publishes the matching ids, sorted by name, in shared result holders. It also provides
 * fixed-point noise smoothing built from sine-weighted interpolation.
 */
public class ItemSearch {

    static int interpolateCount = 0;
    static byte[] buffer = new byte[520];
    static int tempCount = 0;
    static int smoothNoiseCount = 0;
    static double constant;
    static int searchCount = 0;

    static int[][] tables = {
            {0, 2},
            {0, 2},
            {0, 0, 2},
            {2, 0, 0},
            {0, 2, 0},
            {0, 0, 2},
            {0, 5, 1, 4},
            {0, 4, 4, 4},
            {4, 4, 4, 0},
            {6, 6, 6, 2, 2, 2},
            {2, 2, 2, 6, 6, 6},
            {0, 11, 6, 6, 6, 4},
            {0, 2},
            {0, 4, 4, 4},
            {0, 4, 4, 4}
    };

    static int tableVersion = 1;

    static final void searchItems(boolean membersOnly, int mode, int value, String query, String expected, boolean named, int filterId) {
        searchCount++;
        ScratchCache.surface.discardMode = mode;
        query = query.toLowerCase();
        short[] matches = new short[16];
        int slotIndex = -1;
        String targetName = null;
        // ~filterId != 0 means filterId != -1. The filter must exist and its named flag must equal
        // the caller's, or the search ends with nothing published.
        if (~filterId != 0) {
            SearchFilter filter = ParamStore.paramLoader.get(-1572, filterId);
            if (filter == null || named != filter.isNamed(115))
                return;
            if (!filter.isNamed(115))
                slotIndex = filter.slotIndex;
            else
                targetName = filter.name;
        }

        int count = 0;
        for (int i = 0; ~StandardSprite.itemLoader.itemCount < ~i; i++) {
            ItemDefinition itemdefinition = StandardSprite.itemLoader.getItemDefinition(-11, i);
            // The loop bound reduces to i < itemCount. An item passes when membership is not
            // required or the item is members-only, the four listed fields hold -1 or 0, and its
            // lowercased name contains the query. With a filter, its integer param must also equal
            // value, or for named filters its string param must equal expected.
            if ((!membersOnly || itemdefinition.membersOnly) && itemdefinition.noteSpriteAlt == -1 && ~itemdefinition.groundOptionIconId == 0 && itemdefinition.spriteId2 == -1 && itemdefinition.quantityMode == 0 && ~itemdefinition.name.toLowerCase().indexOf(query) != 0 && (~filterId == 0 || (!named ? ~value == ~itemdefinition.getParam(filterId, slotIndex, 0) : expected.equals(itemdefinition.getStringParam(filterId, mode - 3445, targetName)))))
                if (count >= 250) {
                    Node_SearchResults.resultCount = -1;
                    ItemResultHolder.results = null;
                    return;
                } else {
                    // Capacity doubles on demand, from 16 to 32 to 64, copying the count entries
                    // already held.
                    if (matches.length <= count) {
                        short[] grown = new short[2 * matches.length];
                        for (int j = 0; count > j; j++)
                            grown[j] = matches[j];
                        matches = grown;
                    }
                    matches[count++] = (short) i;
                }
        }

        Node_SearchResults.resultCount = count;
        // The published array can be longer than count; only its first count slots hold matches.
        ItemResultHolder.results = matches;
        FillConstants.fillCount = 0;
        String[] strings = new String[Node_SearchResults.resultCount];
        for (int k = 0; ~Node_SearchResults.resultCount < ~k; k++)
            strings[k] = StandardSprite.itemLoader.getItemDefinition(SearchHelper.offsetFor(mode, -12), matches[k]).name;
        ResultSorter.sortResults(ItemResultHolder.results, strings, false);
        ScratchCache.surface.clearUnpacked(-125);
        ScratchCache.surface.discardMode = 2;
    }

    public static void unload(boolean bool) {
        buffer = null;
        if (bool)
            tables = null;
    }

    private static final int interpolate(int a, int x, int b, boolean keepTables, int period) {
        if (!keepTables)
            tables = null;
        interpolateCount++;
        // + binds tighter than >>, so factor is (65536 - sine entry) / 2. That is a 16.16 weight
        // for a, with 65536 - factor going to b. A table entry of 0 gives a factor of 32768, which
        // yields roughly the mean of a and b.
        int factor = 65536 + -Node_SineTable.sineTable[8192 * x / period] >> 1;
        return (b * (-factor + 65536) >> 16) - -(a * factor >> 16);
    }

    static final void releaseSprites() {
        for (int i = 0; i < LayoutState.sprites.length; i++)
            LayoutState.sprites[i].release();
        LayoutState.sprites = null;
    }

    static final int smoothNoise(int x, int scale, int y, byte unused) {
        smoothNoiseCount++;
        int gridY = y / scale;
        // (scale - 1) & y is the offset within a cell only when scale is a power of two. With
        // scale 8 and y 21, gridY is 2 and fracY is 5.
        int fracY = -1 + scale & y;
        if (unused >= -1)
            constant = 0.15183673447138804;
        int gridX = x / scale;
        int fracX = scale - 1 & x;
        int n00 = Node_Noise.noiseAt(gridY, -1, gridX);
        int n10 = Node_Noise.noiseAt(1 + gridY, -1, gridX);
        int n01 = Node_Noise.noiseAt(gridY, -1, 1 + gridX);
        int n11 = Node_Noise.noiseAt(gridY + 1, -1, gridX + 1);
        int top = interpolate(n10, fracY, n00, true, scale);
        int bottom = interpolate(n11, fracY, n01, true, scale);
        return interpolate(bottom, fracX, top, true, scale);
    }
}
