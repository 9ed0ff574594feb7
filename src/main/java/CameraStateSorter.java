/**
 * Orders entries through compareItems, whose sortMode picks the field to compare. A reversed flag
 * moves "unknown" values to the other end of the order. getSortMode chooses a mode from
 * SortSettings.sortState. Several paths null the shared static cache. The constructors wrap a
 * texture that the toolkit creates from a byte array or an int pixel array, then set its flags.
 */
public class CameraStateSorter extends AbstractCameraState {

    static ResourceCache cache;
    protected PlainTexture renderer;
    static int cacheTimeout;
    static int callCount;
    static int compareCount;

    static final int getSortMode(byte key, boolean reversed) {
        // Any key other than 91 clears the draw cache and sets its timeout before the mode is
        // chosen.
        if (key != 91) {
            resetDrawCache(true);
        }

        callCount++;
        int i = SortSettings.sortState;

        // State 1 always yields sortDefault. State 0 yields sortDefault unless reversed, then 0.
        // Every other state yields 0.
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    return 0;
                }
                return 0;
            } else {
                return SortDefaults.sortDefault;
            }
        }

        if (reversed) {
            return 0;
        }
        return SortDefaults.sortDefault;
    }

    static final int compareItems(int sortMode, SortableEntry item1, int unusedOffset, SortableEntry item2, boolean reversed) {
        compareCount++;

        if (sortMode == 1) {
            int a = item1.count;
            int b = item2.count;
            if (!reversed) {
                // ~b == 0 is the same test as b == -1. Unless reversed, an unknown count of -1
                // becomes 2001 and sorts after real counts. For a = -1 and b = 50 the result is
                // 1951.
                if (~b == 0) {
                    b = 2001;
                }
                if (a == -1) {
                    a = 2001;
                }
            }
            return a + -b;
        }

        if (sortMode == 2) {
            return LabelRange.compareText(true, item1.getCategory(-1).name, item2.getCategory(-1).name, LanguageSettings.collator);
        }

        // This runs only for modes 3 and up, because modes 1 and 2 have already returned.
        if (unusedOffset >= -44) {
            cache = null;
        }

        if (sortMode == 3) {
            // A "-" detail sorts after real text normally and before it when reversed. Two "-"
            // entries compare equal.
            if (item1.detailText.equals("-")) {
                if (item2.detailText.equals("-")) {
                    return 0;
                }
                if (reversed) {
                    return -1;
                }
                return 1;
            }
            if (item2.detailText.equals("-")) {
                if (reversed) {
                    return 1;
                }
                return -1;
            }
            return LabelRange.compareText(true, item1.detailText, item2.detailText, LanguageSettings.collator);
        }

        if (sortMode == 4) {
            // Modes 4 to 7 share one pattern: an entry with the flag sorts after one without it,
            // and matching flags compare equal.
            if (item1.hasPrimaryFlag(-1)) {
                if (!item2.hasPrimaryFlag(-1)) {
                    return 1;
                }
                return 0;
            }
            if (!item2.hasPrimaryFlag(-1)) {
                return 0;
            }
            return -1;
        }

        if (sortMode == 5) {
            if (item1.hasSecondaryFlag(2)) {
                if (item2.hasSecondaryFlag(2)) {
                    return 0;
                }
                return 1;
            }
            if (item2.hasSecondaryFlag(2)) {
                return -1;
            }
            return 0;
        }

        if (sortMode == 6) {
            if (!item1.hasTertiaryFlag((byte) 126)) {
                if (item2.hasTertiaryFlag((byte) 123)) {
                    return -1;
                }
                return 0;
            }
            if (item2.hasTertiaryFlag((byte) -14)) {
                return 0;
            }
            return 1;
        }

        if (sortMode == 7) {
            if (!item1.hasExtraFlag(8380)) {
                if (item2.hasExtraFlag(8380)) {
                    return -1;
                }
                return 0;
            }
            if (item2.hasExtraFlag(8380)) {
                return 0;
            }
            return 1;
        }

        if (sortMode == 8) {
            int a = item1.score;
            int b = item2.score;
            // Unless reversed, an unknown score of -1 counts as 1000 and sorts last. When
            // reversed, 1000 counts as -1 and sorts first.
            if (!reversed) {
                if (a == -1) {
                    a = 1000;
                }
                if (~b == 0) {
                    b = 1000;
                }
            } else {
                if (b == 1000) {
                    b = -1;
                }
                if (a == 1000) {
                    a = -1;
                }
            }
            return a - b;
        }

        // Any other mode falls back to ascending entryId.
        return -item2.entryId + item1.entryId;
    }

    public static void resetDrawCache(boolean reset) {
        if (reset) {
            // The timeout is set only on request, but the cache is always nulled.
            cacheTimeout = 72;
        }
        cache = null;
    }

    CameraStateSorter(GLXToolkit toolkit, int handle, int flags, byte[] data) {
        // Each constructor creates the texture and then sets its flags before any other use.
        renderer = toolkit.createTexture(handle, false, flags, AlphaFormats.alpha, (byte) 75, data);
        renderer.setFlags(-3545, false, false);
    }

    CameraStateSorter(GLXToolkit toolkit, int handle, int flags, int[] pixels) {
        renderer = toolkit.createTexture(false, -1, handle, pixels, flags);
        renderer.setFlags(-3545, false, false);
    }

    static {
        cache = new ResourceCache(8);
    }
}
