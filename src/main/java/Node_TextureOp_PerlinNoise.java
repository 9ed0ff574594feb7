/**
 * Produces tiling gradient noise summed over several octaves, one row at a time. readConfig sets
 * the options: opcode 1 gives the octave count, opcode 2 the decay or explicit per-octave
 * amplitudes, and opcodes 3 to 6 the column and row repeat counts and the permutation seed.
 * regenerate then builds the permutation, rebuilds the octave tables and trims negligible trailing
 * octaves. It has to run before computeMask, because renderSamples reads the tables it leaves. For
 * each changed row, computeMask passes the row to renderSamples, which works out the row cell,
 * phase and fade for each octave and calls interpolate for every column. buildPaletteTable works
 * apart from this and fills a shared colour table.
 */
public class Node_TextureOp_PerlinNoise extends TextureOperation {

	static int buildCount;
	protected int amplitude;
	static int sampleCalls;
	private byte[] permutation;
	protected int pointCount;
	static int updateCount;
	protected boolean centered;
	static int rebuildCount;
	static int decodeCount;
	protected int tableIndex = 0;
	protected int decay;
    static int renderCount;
    private short[] frequencies;
    static client client;
    protected int release;
    static int pointCalls;
    private short[] amplitudes;

    /**
     * With a positive decay, octave n gets frequency 2^n and amplitude decay^n in 4096ths, so the
     * default 1638 gives 4096, 1638, 655 and 261. With a decay of zero or below, the explicit
     * amplitudes from readConfig are kept and only the frequencies are rebuilt, provided their
     * count still equals pointCount; otherwise neither table changes.
     */
    private final void rebuildTables(        int check ) {
        rebuildCount++;
        if (~decay < -1) {
            frequencies = new short[pointCount];
            amplitudes = new short[pointCount];
            for (int octave = 0; ~pointCount < ~octave; octave++) {
                amplitudes[octave] = (short) (int) (Math.pow(
                        decay / 4096.0F,
                        octave) * 4096.0);
                frequencies[octave] = (short) (int) Math.pow(2.0,
                        octave);
            }
        } else if (amplitudes != null
                && ~amplitudes.length == ~pointCount) {
            frequencies = new short[pointCount];
            for (int octave = 0; ~pointCount < ~octave; octave++) {
                frequencies[octave] = (short) (int) Math.pow(2.0,
                        octave);
            }
        }
        if (check < 53) {
            permutation = null;
        }
    }

    public Node_TextureOp_PerlinNoise() {
        super(0, true);
        amplitude = 4;
        decay = 1638;
        permutation = new byte[512];
        pointCount = 4;
        centered = true;
        release = 4;
    }

    static IncomingPacket incomingPacket = new IncomingPacket(114, 3);

    public static void clearReferences(        int check ) {
        int unused = -86 / ((67 - check) / 56);
        client = null;
        incomingPacket = null;
    }

    @Override
     final void regenerate(
            boolean flag) {
        permutation = RandomNoise.createPermutation(tableIndex,
                (byte) 46);
        updateCount++;
        rebuildTables( 85);
        // A true flag turns centring off, whatever readConfig decoded.
        if (flag) centered = false;
        // Drop trailing octaves whose amplitude is too small to matter
        for (int i = pointCount - 1; i >= 1; i--) {
            // Trimming stops at the first octave from the top whose amplitude is above 8 or below
            // -8, and octave 0 is never removed. Decay 400 gives 4096, 400, 39 and 3, so only
            // octave 3 is dropped and pointCount becomes 3.
            short s = amplitudes[i];
            if (s > 8 || s < -8) break;
            pointCount--;
        }
    }

    @Override
     final int[] computeMask(
        byte flag,     int count ) {
        sampleCalls++;
        int[] samples = monoRows.getRow( -2,
                count);
        // Samples are rendered only when the row cache marks the row changed; otherwise the cached
        // row is returned unchanged.
        if (monoRows.changed)
            renderSamples( count,
                    samples, 7194);
        if (flag != 87) {
            frequencies = null;
        }
        return samples;
    }

    // Gradient noise at one point, smoothed with the shared fade curve
    private final int interpolate(
            int offsetA, int offsetB, int scale, int position, int blend,
            int guard, int wrapLimit) {
        pointCalls++;
        // position is fixed point with 12 fraction bits, so 9000 gives cell 2 and offset 808.
        // nextCell wraps to 0 once it reaches wrapLimit, so the noise repeats every wrapLimit
        // cells.
        int cell = position >> 12;
        int nextCell = cell - -1;
        position &= 0xfff;
        if (wrapLimit <= nextCell) {
            nextCell = 0;
        }
        // Cells are cut to 0..255, so adding a row offset of at most 255 indexes no further than
        // 510 into the permutation.
        cell &= 0xff;
        int positionBack = position - 4096;
        nextCell &= 0xff;
        int scaleBack = scale - 4096;
        int fade = NoiseTables.fadeCurve[position];
        // The low two bits of each corner's permutation entry pick its gradient: 0 gives x + y, 1
        // gives y - x, 2 gives x - y and 3 gives -x - y. Here x is the column offset from that
        // corner (position or position - 4096) and y is the row offset (scale or scale - 4096).
        int corner = permutation[cell - -offsetA] & 3;
        int gradA;
        if (corner > 1) {
            gradA = corner == 2 ? position - scale : -scale + -position;
        } else {
            gradA = (corner == 0) ? position + scale : scale + -position;
        }
        corner = permutation[nextCell + offsetA] & 3;
        int gradB;
        if (corner <= 1) {
            gradB = (corner == 0) ? positionBack + scale
                    : -positionBack + scale;
        } else {
            gradB = corner == 2 ? positionBack - scale : -scale + -positionBack;
        }
        corner = 3 & permutation[offsetB + cell];
        // lerpA blends the two offsetA corners across the cell by fade, and lerpB does the same
        // for the offsetB corners. The return then blends lerpA into lerpB by blend. All weights
        // are 12-bit fractions, hence each >> 12.
        int lerpA = ((-gradA + gradB) * fade >> 12) + gradA;
        if (corner > 1) {
            gradA = corner == 2 ? -scaleBack + position : -position + -scaleBack;
        } else {
            gradA = (~corner != -1) ? -position + scaleBack : scaleBack + position;
        }
        corner = permutation[offsetB + nextCell] & 3;
        // renderSamples passes either 30056 or check + 22862. computeMask supplies check 7194, and
        // 7194 + 22862 is also 30056, so on that path the tables are not rebuilt here.
        if (guard != 30056)
            rebuildTables(61);
        if (corner > 1) {
            gradB = (corner == 2) ? -scaleBack + positionBack : -scaleBack + -positionBack;
        } else {
            gradB = ((~corner) == -1) ? scaleBack + positionBack : scaleBack - positionBack;
        }
        int lerpB = (fade * (-gradA + gradB) >> 12) + gradA;
        return lerpA - -((lerpB - lerpA) * blend >> 12);
    }

    // Fills the shared HSL to RGB table once, with a slightly randomised gamma
    static final void buildPaletteTable(int start) {
        buildCount++;
        // The table is built only while BodyPartDefinition.rgbTable is null, so later calls do
        // nothing. gamma is drawn once in 0.685 to 0.715, so the table can differ between runs.
        if (BodyPartDefinition.rgbTable == null) {
            BodyPartDefinition.rgbTable = new int[65536];
            double gamma = 0.7 + (-0.015 + Math.random() * 0.03);
            // ~index > -65537 means index < 65536, so entries from start to 65535 are filled; a
            // start above 0 leaves the lower entries at 0.
            for (int index = start; ~index > -65537; index++) {
                // The masks split each index into hue, saturation and lightness. Index 0 gives hue
                // 1/128, saturation 1/16 and lightness 0, so q and p are 0 and the entry is black,
                // 0.
                double hue = 0.0078125 + ((0xfed4 & index) >> 10) / 64.0;
                double saturation = 0.0625 + ((index & 0x3d6) >> 7) / 8.0;
                double lightness = (0x7f & index) / 128.0;
                double red = lightness;
                double green = lightness;
                double blue = lightness;
                if (saturation != 0.0) {
                    double q;
                    // This is the usual HSL to RGB mapping. q and p bound every channel, and
                    // green, red and blue use hue, hue + 1/3 and hue - 1/3, each wrapped into 0..1
                    // and mapped piecewise in sixths.
                    if (!(lightness < 0.5)) {
                        q = lightness + saturation - saturation * lightness;
                    } else {
                        q = (saturation + 1.0) * lightness;
                    }
                    double p = lightness * 2.0 - q;
                    double tRed = 0.3333333333333333 + hue;
                    if (tRed > 1.0) {
                        tRed -= 1.0;
                    }
                    double hueCopy = hue;
                    double tBlue = hue - 0.3333333333333333;
                    if (hueCopy * 6.0 < 1.0) {
                        green = p + (q - p) * 6.0 * hueCopy;
                    } else if (hueCopy * 2.0 < 1.0) {
                        green = q;
                    } else if (!(3.0 * hueCopy < 2.0)) {
                        green = p;
                    } else {
                        green = p + (q - p) * (0.6666666666666666 - hueCopy) * 6.0;
                    }
                    if (tBlue < 0.0) {
                        tBlue += 1.0;
                    }
                    if (tRed * 6.0 < 1.0) {
                        red = p + (-p + q) * 6.0 * tRed;
                    } else if (!(2.0 * tRed < 1.0)) {
                        if (tRed * 3.0 < 2.0) {
                            red = p + (-tRed + 0.6666666666666666) * (-p + q) * 6.0;
                        } else {
                            red = p;
                        }
                    } else {
                        red = q;
                    }
                    if (!(tBlue * 6.0 < 1.0)) {
                        if (2.0 * tBlue < 1.0) {
                            blue = q;
                        } else if (!(3.0 * tBlue < 2.0)) {
                            blue = p;
                        } else {
                            blue = p + (q - p) * (0.6666666666666666 - tBlue) * 6.0;
                        }
                    } else {
                        blue = p + (-p + q) * 6.0 * tBlue;
                    }
                }
                red = Math.pow(red, gamma);
                green = Math.pow(green, gamma);
                blue = Math.pow(blue, gamma);
                int r = (int) (256.0 * red);
                int g = (int) (green * 256.0);
                int b = (int) (blue * 256.0);
                // This equals (r << 16) + (g << 8) + b. Every channel lies between p and q, which
                // stay below 1.0, so r, g and b each stay under 256.
                int packed = (r << 16) - (-(g << 8) + -b);
                BodyPartDefinition.rgbTable[index] = packed;
            }
        }
    }

    @Override
     final void readConfig(
        int id,     int opcode, Buffer buffer ) {
        decodeCount++;
        int op = opcode;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    if (op != 3) {
                        if (op != 4) {
                            if (op != 5) {
                                if (op == 6) {
                                    release = buffer.readUByte();
                                }
                            } else amplitude = buffer.readUByte();
                        } else {
                            tableIndex = buffer.readUByte();
                        }
                    } else {
                        // Opcode 3 sets the column and row repeat counts to the same value, while
                        // opcodes 5 and 6 set one each.
                        amplitude = release = buffer.readUByte();
                    }
                } else {
                    decay = buffer.readShortSignedBE( false);
                    // A negative decay means explicit per-octave amplitudes follow
                    if (decay < 0) {
                        // The array is sized by the current pointCount, so opcode 1 has to come
                        // before opcode 2 in the stream for the counts to match. rebuildTables
                        // keeps these amplitudes only while their length still equals pointCount.
                        amplitudes = new short[pointCount];
                        for (op = 0; pointCount > op; op++) {
                            amplitudes[op] = (short) buffer.readShortSignedBE(false);
                        }
                    }
                }
            } else {
                pointCount = buffer.readUByte();
            }
        } else {
            // Opcode 0 is a one-byte flag that is true only for the value 1.
            centered = buffer.readUByte() == 1;
        }
        if (id != -1)
            client = null;
    }

    /**
     * rate is the row position scaled by release. For each octave, freq is the frequency in 12-bit
     * fixed point, and phase = freq * rate >> 12 gives the row cell and fraction. wrapA and wrapB
     * (frequency times amplitude or release) are the column and row cell counts after which cells
     * wrap to 0, so the texture tiles. With frequency 2 and release 4 the row wraps after 8 cells,
     * so cell 7's neighbour is cell 0.
     */
    final void renderSamples(int index,      int[] out,      int check) {
        renderCount++;
        int rate = release * ArchiveCache.rowPositions[index];
        if (check != 7194)
            rebuildTables( 54);
        // A single octave is weighted by its amplitude. When centred, the weighted sample is
        // halved and 2048 is added, so a sample of 0 lands on the midpoint 2048.
        if (pointCount == 1) {
            int amp = amplitudes[0];
            int freq = frequencies[0] << 12;
            int phase = freq * rate >> 12;
            int wrapA = freq * amplitude >> 12;
            int wrapB = freq * release >> 12;
            int cell = phase >> 12;
            int nextCell = cell + 1;
            if (~nextCell <= ~wrapB) {
                nextCell = 0;
            }
            phase &= 0xfff;
            // & 0xff turns the signed permutation byte into 0..255 before it is used as an offset.
            int tableB = permutation[0xff & nextCell] & 0xff;
            int fade = NoiseTables.fadeCurve[phase];
            int tableA = permutation[0xff & cell] & 0xff;
            if (centered) {
                for (int c = 0; ~c > ~ArchiveCache2.lastSetFlag; c++) {
                    int offset = amplitude * AngleTableA.columnPositions[c];
                    int sample = interpolate(tableA, tableB, phase, offset * freq >> 12, fade, 30056, wrapA);
                    sample = amp * sample >> 12;
                    out[c] = (sample >> 1) + 2048;
                }
            } else {
                for (int c = 0; ~c > ~ArchiveCache2.lastSetFlag; c++) {
                    int offset = AngleTableA.columnPositions[c] * amplitude;
                    int sample = interpolate(tableA, tableB, phase, freq * offset >> 12, fade, 30056, wrapA);
                    out[c] = amp * sample >> 12;
                }
            }
        } else {
            // With several octaves, octave 0 writes out directly and later octaves add onto it.
            int amp = amplitudes[0];
            if (amp > 8 || amp < -8) {
                int freq = frequencies[0] << 12;
                int wrapA = amplitude * freq >> 12;
                int phase = freq * rate >> 12;
                int wrapB = freq * release >> 12;
                int cell = phase >> 12;
                int nextCell = 1 + cell;
                if (~nextCell <= ~wrapB) {
                    nextCell = 0;
                }
                phase &= 0xfff;
                // Here tableB holds the entry for cell, and interpolate gets it first, so the
                // corner order matches the other branches.
                int tableB = permutation[cell & 0xff] & 0xff;
                int fade = NoiseTables.fadeCurve[phase];
                int tableA = 0xff & permutation[nextCell & 0xff];
                for (int c = 0; ~c > ~ArchiveCache2.lastSetFlag; c++) {
                    int offset = AngleTableA.columnPositions[c] * amplitude;
                    int sample = interpolate(tableB, tableA, phase, offset * freq >> 12, fade, 30056, wrapA);
                    out[c] = sample * amp >> 12;
                }
            }
            for (int octave = 1; ~octave > ~pointCount; octave++) {
                amp = amplitudes[octave];
                if (amp > 8 || amp < -8) {
                    int freq = frequencies[octave] << 12;
                    int wrapA = freq * amplitude >> 12;
                    int wrapB = freq * release >> 12;
                    int phase = freq * rate >> 12;
                    int cell = phase >> 12;
                    int nextCell = cell + 1;
                    phase &= 0xfff;
                    if (~wrapB >= ~nextCell) {
                        nextCell = 0;
                    }
                    int fade = NoiseTables.fadeCurve[phase];
                    int tableA = 0xff & permutation[cell & 0xff];
                    int tableB = 0xff & permutation[0xff & nextCell];
                    // Only on the last octave, and only when centred, is the running sum halved
                    // and shifted by 2048, so the total is centred once. After regenerate's
                    // trimming, a last octave above 0 has an amplitude outside ±8, so this step is
                    // not skipped.
                    if (centered && -1 + pointCount == octave) {
                        for (int c = 0; ArchiveCache2.lastSetFlag > c; c++) {
                            int offset = amplitude * AngleTableA.columnPositions[c];
                            int sample = interpolate(tableA, tableB, phase, freq * offset >> 12, fade, check + 22862, wrapA);
                            sample = out[c] - -(amp * sample >> 12);
                            out[c] = (sample >> 1) + 2048;
                        }
                    } else {
                        for (int c = 0; ~c > ~ArchiveCache2.lastSetFlag; c++) {
                            int offset = AngleTableA.columnPositions[c] * amplitude;
                            int sample = interpolate(tableA, tableB, phase, freq * offset >> 12, fade, 30056, wrapA);
                            out[c] += amp * sample >> 12;
                        }
                    }
                }
            }
        }
    }
}
