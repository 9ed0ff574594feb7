/**
 * Holds the shared graphics toolkit and archives, a two-digit day/month/year formatter, and an
 * occlusion test for a wall object on a tile. canPlaceAnimable returns false when occlusion is off
 * or inactive, when fewer than 100 samples exist, or when the tile is not visible. Otherwise it
 * tests the faces picked by the object's orientation against TexturedGLSprite or SceneLight. A
 * test passes only when every face is occluded, and each pass increments WallObject.occludedCount.
 */
public class WorldUtils {

    static ArchiveCache2 archiveCache;
    // Archive of the streamed (Vorbis) sound effects (SoundEffectQueue).
    static ArchiveCache2 streamedSoundArchive;
    static int formatCount;
    static int idleCounter =0;
    /**
     * Also used by SceneLoadThread for uploads and projection, and checked by resetState for its
     * type.
     */
    static GraphicsToolkit graphicsToolkit;
    static int placeCount;
    static int timeCount;

    /**
     * Sets the shared calendar to l and writes each field as separate tens and units digits, so
     * every part has two digits. Day 7 writes 0 then 7, and a year of 123 writes 2 then 3.
     */
    static final String formatDate( int i, int i_0_, long l ) {
        formatCount++;
        ThreadedStreamBuffer.setCalendarTime(27444, l);
        // Calendar fields 5, 2 and 1 are day of month, zero-based month (hence the + 1) and year.
        int day = CalendarHolder.calendar.get(5);
        if( i_0_ != 8 ) {
            // An i_0_ other than 8 also sets idleCounter to 115.
            idleCounter = 115;
        }
        int month = CalendarHolder.calendar.get(2) + 1;
        int year = CalendarHolder.calendar.get(1);
        return new StringBuilder().append(Integer.toString(day / 10)).append(
                day % 10).append("/").append(month / 10).append(month % 10)
                .append("/").append(year % 100 / 10).append(year % 10)
                .toString();
    }

    /**
     * Drops the toolkit and archive cache references.
     */
    public static void reset(int i) {
        graphicsToolkit = null;
        archiveCache = null;
        int unusedDivisor = 9 % ((i - -33) / 60);
    }

    /**
     * The expected b is 50, which keeps graphicsToolkit and makes both b - 50 and b ^ 0x32 equal
     * 0. It also makes b - 48 equal 2 for getModelHeight.
     */
    static final boolean canPlaceAnimable( byte b, WallObject animable, int plane, int x, int y ) {
        placeCount++;
        if( SceneMobile.occlusionEnabled && FlagResolver.active) {
            // Until 100 samples exist, nothing is reported as occluded.
            if( OcclusionStats.sampleCount < 100 ) {
                return false;
            }

            if( !client.isTileVisible(x, plane, y, 117)) {
                return false;
            }

            // Tile coordinates become world units by shifting left by SceneScale.resetCount.
            int pixelY = y << SceneScale.resetCount;
            if( b != 50 ) {
                graphicsToolkit = null;
            }
            int pixelX = x << SceneScale.resetCount;
            // baseHeight is one below the tile height, and topHeight is baseHeight plus the
            // model's height.
            int baseHeight = -1 + PlaneHeights.planes[plane].getTileHeight(-115, y, x);
            int topHeight = animable.getModelHeight(b - 48) + baseHeight;
            // Orientations 1, 2, 4 and 8 each make two triangle tests, and both must pass. For 1
            // every y-derived argument is pixelY, for 2 every x-derived one is pixelX +
            // lastPercent, for 4 every y-derived one is pixelY + lastPercent, and for 8 every
            // x-derived one is pixelX.
            if( animable.orientation == 1 ) {
                if( !TexturedGLSprite.isSceneTriangleOccluded(baseHeight, topHeight, topHeight, pixelY, pixelX - -ArchiveCache2.lastPercent,
                        pixelX, pixelX, pixelY, pixelY, 0) ) {
                    return false;
                } else if( !TexturedGLSprite.isSceneTriangleOccluded(baseHeight, topHeight, baseHeight, pixelY, ArchiveCache2.lastPercent + pixelX,
                        pixelX - -ArchiveCache2.lastPercent, pixelX, pixelY, pixelY, 0) ) {
                    return false;
                } else {
                    WallObject.occludedCount++;
                    return true;
                }
            } else if( animable.orientation == 2 ) {
                if( !TexturedGLSprite.isSceneTriangleOccluded(baseHeight, topHeight, topHeight, pixelY, pixelX - -ArchiveCache2.lastPercent,
                        pixelX - -ArchiveCache2.lastPercent, pixelX - -ArchiveCache2.lastPercent, pixelY - -ArchiveCache2.lastPercent, pixelY, 0) ) {
                    return false;
                } else if( !TexturedGLSprite.isSceneTriangleOccluded(baseHeight, baseHeight, topHeight, ArchiveCache2.lastPercent + pixelY, ArchiveCache2.lastPercent + pixelX,
                        pixelX - -ArchiveCache2.lastPercent, pixelX - -ArchiveCache2.lastPercent, pixelY - -ArchiveCache2.lastPercent, pixelY, 0) ) {
                    return false;
                } else {
                    WallObject.occludedCount++;
                    return true;
                }
            } else if( animable.orientation == 4 ) {
                // This call alone passes b - 50 instead of 0, which is the same when b is 50.
                if( !TexturedGLSprite.isSceneTriangleOccluded(baseHeight, topHeight, topHeight, pixelY - -ArchiveCache2.lastPercent, pixelX - -ArchiveCache2.lastPercent,
                        pixelX, pixelX, ArchiveCache2.lastPercent + pixelY, ArchiveCache2.lastPercent + pixelY, b - 50) ) {
                    return false;
                } else if( !TexturedGLSprite.isSceneTriangleOccluded(baseHeight, topHeight, baseHeight, pixelY - -ArchiveCache2.lastPercent, pixelX - -ArchiveCache2.lastPercent,
                        pixelX - -ArchiveCache2.lastPercent, pixelX, ArchiveCache2.lastPercent + pixelY, pixelY - -ArchiveCache2.lastPercent, 0) ) {
                    return false;
                } else {
                    WallObject.occludedCount++;
                    return true;
                }
            } else if( animable.orientation == 8 ) {
                if( !TexturedGLSprite.isSceneTriangleOccluded(baseHeight, topHeight, topHeight, pixelY, pixelX, pixelX, pixelX,
                        ArchiveCache2.lastPercent + pixelY, pixelY, 0) ) {
                    return false;
                } else if( !TexturedGLSprite.isSceneTriangleOccluded(baseHeight, baseHeight, topHeight, pixelY - -ArchiveCache2.lastPercent, pixelX, pixelX,
                        pixelX, pixelY - -ArchiveCache2.lastPercent, pixelY, 0) ) {
                    return false;
                } else {
                    WallObject.occludedCount++;
                    return true;
                }
            } else if( animable.orientation == 16 ) {
                if( !SceneLight.isQuadOccluded(topHeight, ArchiveCache2.lastPercent, pixelX - -ArchiveCache2.lastPercent, pixelY, b ^ 0x32,
                        baseHeight, ArchiveCache2.lastPercent) ) {
                    return false;
                } else {
                    WallObject.occludedCount++;
                    return true;
                }
            } else if( animable.orientation == 32 ) {
                if( !SceneLight.isQuadOccluded(topHeight, ArchiveCache2.lastPercent, ArchiveCache2.lastPercent + pixelX, ArchiveCache2.lastPercent + pixelY, 0,
                        baseHeight, ArchiveCache2.lastPercent) ) {
                    return false;
                } else {
                    WallObject.occludedCount++;
                    return true;
                }
            } else if( animable.orientation == 64 ) {
                if( !SceneLight.isQuadOccluded(topHeight, ArchiveCache2.lastPercent, pixelX, pixelY - -ArchiveCache2.lastPercent, b - 50, baseHeight,
                        ArchiveCache2.lastPercent) ) {
                    return false;
                } else {
                    WallObject.occludedCount++;
                    return true;
                }
            } else if( animable.orientation == 128 ) {
                if( !SceneLight.isQuadOccluded(topHeight, ArchiveCache2.lastPercent, pixelX, pixelY, b - 50, baseHeight, ArchiveCache2.lastPercent) ) {
                    return false;
                } else {
                    WallObject.occludedCount++;
                    return true;
                }
            } else {
                // Any other value, including combined bits such as 3, returns true with no test
                // and no count.
                return true;
            }
        } else {
            // When occlusion is disabled or inactive, the answer is false.
            return false;
        }
    }



}
