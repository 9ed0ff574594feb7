/*
 * Generates cellular-noise texture rows. For each pixel it measures the distance to a jittered
 * feature point in each of the 3x3 cells around it, keeps the four smallest, and writes one of
 * them or the gap between the first two. readConfig reads the parameters from a byte stream,
 * regenerate rebuilds the permutation and jitter table from the seed, and computeMask reads those
 * tables, wrapping cell indices with the periods spread and scale. The four running minima are
 * static fields of other classes and are reset at each pixel. The file also unlinks mobiles from
 * scene tiles and formats day-month-year dates.
 */
import java.util.Random;

public class CellOperation extends TextureOperation {

    static IncomingPacket incomingPacket = new IncomingPacket(22, 1);
    private int             outputMode;
    static int              dateCallCount;
    private int             jitter;
    static int              configCallCount;
    private int             seed = 0;
    /**
     * Rebuilt from seed by regenerate; computeMask masks every index with 0xff, so it reads only
     * entries 0 to 255.
     */
    private byte[]          permutation;
    private int             scale;
    static int              updateCount;
    static int              maskCallCount;
    private int             metric;
    /**
     * Entries 2n and 2n+1 hold the x and y offset of one cell's feature point, in units of 1/4096
     * of a cell. Because the index is twice a byte, all 512 slots can be reached.
     */
    private short[]         jitterTable;
    /**
     * spread is the vertical cell period and scale the horizontal one; each also multiplies the
     * row or column position, so it sets how many cells fit across.
     */
    private int             spread = 5;
    static int              initCallCount;

    @Override
    final void readConfig(int group, int opcode, Buffer stream) {
        if (opcode == 0) {
            this.spread = stream.readUByte();
            this.scale = spread;
        } else if (opcode == 1) {
            this.seed = stream.readUByte();
        } else if (opcode == 2) {
            this.jitter = stream.readUnsignedShort();
        } else if (opcode == 3) {
            this.outputMode = stream.readUByte();
        } else if (opcode == 4) {
            this.metric = stream.readUByte();
        } else if (opcode == 5) {
            this.scale = stream.readUByte();
        } else if (opcode == 6) {
            this.spread = stream.readUByte();
        }
        configCallCount++;
        if (group != -1)
            spread = 24;
    }

    public static void clearStaticFields(byte bool) {
        if (bool <= -25)
            incomingPacket = null;
    }

    /**
     * Defaults are metric 1 (squared distance), output 2 (second minus nearest) and jitter 2048,
     * which is half a cell. Both tables stay zero-filled until regenerate runs.
     */
    public CellOperation() {
        super(0, true);
        this.metric = 1;
        this.outputMode = 2;
        this.seed = 0;
        this.scale = 5;
        this.jitter = 2048;
        this.permutation = new byte[512];
        this.jitterTable = new short[512];
    }

    /**
     * A given seed always yields the same jitterTable, because java.util.Random is deterministic
     * for a seed. With jitter at 0 or below, the fresh table stays all zero and every feature
     * point sits on its cell corner.
     */
    private final void initPermutation(boolean bool) {
        initCallCount++;
        Random random = new Random(seed);
        jitterTable = new short[512];
        if (bool)
            this.computeMask((byte) -38, 113);
        if (this.jitter > 0) {
            for (int i = 0; i < 512; i++)
                this.jitterTable[i] = (short) RandomSource.nextBelow((byte) 25, this.jitter, random);
        }
    }

    @Override
    final int[] computeMask(byte variant, int maskIndex) {
        maskCallCount++;
        if (variant != 87) {
            this.readConfig(-10, 97, null);
        }
        // When the row is already cached, monoRows.changed is false and the row is returned
        // without recomputation.
        int[] mask = monoRows.getRow(-2, maskIndex);
        if (monoRows.changed) {
            // Coordinates carry 12 fractional bits, so 4096 is one cell, and the +2048 offsets by
            // half a cell. Example: a row position of 2048 with spread 5 gives y = 12288, so yCell
            // = 3 and cells 2 to 4 are scanned.
            int y = this.spread * ArchiveCache.rowPositions[maskIndex] + 2048;
            int yCell = y >> 12;
            int upperYCell = 1 + yCell;
            for (int i = 0; i < ArchiveCache2.lastSetFlag; i++) {
                // Every pixel restarts all four minima at Integer.MAX_VALUE, so no earlier pixel's
                // distances carry over.
                AnimableAnimator.thirdNearestDistance = NetworkedEntity.countValue = Canvas.secondNearestDistance = AnimableObject.nearestDistance = Integer.MAX_VALUE;
                int x = 2048 + AngleTableA.columnPositions[i] * this.scale;
                int xCell = x >> 12;
                int upperXCell = 1 + xCell;
                // The bitwise-not comparisons make both loops inclusive, from cell-1 to cell+1,
                // which gives a 3x3 block.
                for (int celly = yCell - 1; ~upperYCell <= ~celly; celly++) {
                    // Indices at or past the period wrap back by one period. With spread 5, celly
                    // 5 maps to 0, so the pattern repeats every spread cells; celly -1 becomes 255
                    // through the mask.
                    int yFactor = this.permutation[0xff & (~this.spread >= ~celly ? celly + -this.spread : celly)] & 0xff;
                    for (int cellx = xCell - 1; ~cellx >= ~upperXCell; cellx++) {
                        // Doubled so that jitterTable[maskFactor] is the cell's x offset and the
                        // following slot its y offset.
                        int maskFactor = 2 * (this.permutation[(yFactor + (~cellx <= ~this.scale ? -this.scale + cellx : cellx)) & 0xff] & 0xff);
                        // j1 works out to x - (cellx*4096 + jitterX), the pixel's horizontal
                        // offset from the feature point; k1 is the same vertically.
                        int j1 = -(cellx << 12) - (this.jitterTable[maskFactor++] - x);
                        int k1 = y - ((celly << 12) + this.jitterTable[maskFactor]);
                        int distance;
                        // Metric 3 is Chebyshev, 2 Manhattan, 1 squared Euclidean scaled down by
                        // 4096, 4 squares the sum of square-rooted offsets, 5 takes the fourth
                        // root of the squared length, and any other value is plain Euclidean.
                        switch (metric) {
                            case 3:
                                if (k1 < 0)
                                    k1 = -k1;
                                if (j1 < 0)
                                    j1 = -j1;
                                distance = k1 >= j1 ? k1 : j1;
                                break;
                            case 4:
                                j1 = (int)(4096.0 * Math.sqrt((j1 >= 0 ? j1 : -j1) / 4096.0F));
                                k1 = (int)(4096.0 * Math.sqrt((~k1 > -1 ? -k1 : k1) / 4096.0F));
                                k1 = k1 - -j1;
                                k1 = k1 * k1 >> 12;
                                distance = k1;
                                break;
                            case 5:
                                j1 *= j1;
                                k1 *= k1;
                                double d = (k1 + j1) / 1.6777216E7F;
                                k1 = (int)(4096.0 * Math.sqrt(Math.sqrt(d)));
                                distance = k1;
                                break;
                            case 2:
                                distance = (~k1 > -1 ? -k1 : k1) + (~j1 > -1 ? -j1 : j1);
                                break;
                            default:
                                distance = (int)(Math.sqrt((k1 * k1 + j1 * j1) / 1.6777216E7F) * 4096.0);
                                break;
                            case 1:
                                distance = k1 * k1 + j1 * j1 >> 12;
                        }
                        // keep the four smallest distances in ascending order
                        if (distance >= AnimableObject.nearestDistance) {
                            if (~distance <= ~Canvas.secondNearestDistance) {
                                if (distance < AnimableAnimator.thirdNearestDistance) {
                                    NetworkedEntity.countValue = AnimableAnimator.thirdNearestDistance;
                                    AnimableAnimator.thirdNearestDistance = distance;
                                } else if (~NetworkedEntity.countValue < ~distance) {
                                    NetworkedEntity.countValue = distance;
                                }
                            } else {
                                NetworkedEntity.countValue = AnimableAnimator.thirdNearestDistance;
                                AnimableAnimator.thirdNearestDistance = Canvas.secondNearestDistance;
                                Canvas.secondNearestDistance = distance;
                            }
                        } else {
                            NetworkedEntity.countValue = AnimableAnimator.thirdNearestDistance;
                            AnimableAnimator.thirdNearestDistance = Canvas.secondNearestDistance;
                            Canvas.secondNearestDistance = AnimableObject.nearestDistance;
                            AnimableObject.nearestDistance = distance;
                        }
                    }
                }
                // Modes 0, 1, 3 and 4 output the first to fourth smallest distance, and 2 outputs
                // second minus first. Any other mode leaves mask[i] unchanged.
                switch (this.outputMode) {
                    case 2:
                        mask[i] = Canvas.secondNearestDistance - AnimableObject.nearestDistance;
                        break;
                    case 1:
                        mask[i] = Canvas.secondNearestDistance;
                        break;
                    case 0:
                        mask[i] = AnimableObject.nearestDistance;
                        break;
                    case 4:
                        mask[i] = NetworkedEntity.countValue;
                        break;
                    case 3:
                        mask[i] = AnimableAnimator.thirdNearestDistance;
                }
            }
            return mask;
        }
        return mask;
    }

    // unlinks a mobile from every scene tile it covers
    static final void removeMobile(Mobile m, boolean flag) {
        for (int x = m.minTileX; x <= m.maxTileX; x++) {
            for (int y = m.minTileY; y <= m.maxTileY; y++) {
                LocTile tile = SceneData.locTiles[m.plane][x][y];
                if (tile != null) {
                    PooledMobileLink mobileLink = tile.mobileLinks;
                    PooledMobileLink previous = null;
                    while (mobileLink != null) {
                        // The break removes only the first link for m on each tile. When that link
                        // is the head, tile.mobileLinks moves to its successor instead of patching
                        // a predecessor.
                        if (mobileLink.mobile == m) {
                            if (previous != null)
                                previous.next = mobileLink.next;
                            else
                                tile.mobileLinks = mobileLink.next;
                            // The link is returned to its pool only after it is spliced out, so
                            // the list never points at a pooled node.
                            mobileLink.pushToPool((byte) 83);
                            break;
                        }
                        previous = mobileLink;
                        mobileLink = mobileLink.next;
                    }
                }
            }
        }
        // A false flag also drops m from MobileTracker; a true flag only unlinks it from the
        // tiles.
        if (!flag)
            MobileTracker.untrack(m);
    }

    // day-month-year text; the month name comes from the table row chosen by arg, arg 3 is formatted elsewhere
    static final String formatDate(int arg, long timestamp, boolean flag) {
        dateCallCount++;
        ThreadedStreamBuffer.setCalendarTime(27444, timestamp);
        // Calendar fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR. MONTH is zero-based, so it
        // indexes the names row directly.
        int date = CalendarHolder.calendar.get(5);
        if (!flag)
            CellOperation.removeMobile(null, true);
        int month = CalendarHolder.calendar.get(2);
        int year = CalendarHolder.calendar.get(1);
        if (arg == 3) {
            return WorldUtils.formatDate(arg, 8, timestamp);
        }
        // The day is always two digits: 7 gives "0" then "7", which is "07".
        return new StringBuilder(String.valueOf(Integer.toString(date / 10))).append(date % 10).append("-").append(MonthNames.names[arg][month]).append("-").append(year).toString();
    }

    @Override
    final void regenerate(boolean flag) {
        updateCount++;
        this.permutation = RandomNoise.createPermutation(this.seed, (byte) -123);
        this.initPermutation(flag);
    }

}
