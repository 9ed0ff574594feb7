/*
 * Renders one synthesized instrument voice into 16-bit-range integer samples. decode fills the
 * envelopes, harmonic settings, echo, timing and filter from a Buffer, and the constructor must
 * have run first because it allocates the harmonic arrays. synthesize then sums up to five
 * harmonics, each shaped by the frequency and amplitude envelopes and optionally by vibrato and
 * tremolo. It then applies the optional pulse gate, echo and filter, and clamps the result. The
 * static tables and the output buffer are shared by all instances, so the array synthesize returns
 * is overwritten by the next call.
 */
import java.util.Random;

public class SynthInstrument {
    protected int offset;
    private int echoDecay = 100;
    private SoundEnvelope amplitudeEnvelope;
    private int echoDelay;
    private SoundEnvelope filterEnvelope;
    /**
     * Filled from a Random seeded with 0, so every run gets the same sequence; each entry is
     * (nextInt() & 2) - 1, which is only ever -1 or 1.
     */
    private static int[] noiseTable = new int[32768];
    private int[] harmonicVolume;
    private SoundEnvelope tremoloDepthEnvelope;
    /**
     * Shared output and scratch buffer; synthesize writes only its first sampleCount entries, so
     * sampleCount must not exceed this array's length.
     */
    private static int[] outputSamples;
    private int[] harmonicDelay;
    private SoundEnvelope vibratoRateEnvelope;
    private Filter filter;
    private SoundEnvelope pulseRateEnvelope;
    private int[] harmonicCents;
    protected int duration;
    private SoundEnvelope vibratoDepthEnvelope;
    private static int[] sineTable;
    /**
     * This and the other five-slot static arrays are per-harmonic scratch state that synthesize
     * rebuilds on each call.
     */
    private static int[] harmonicStart;
    private SoundEnvelope frequencyEnvelope;
    private SoundEnvelope tremoloRateEnvelope;
    private static int[] harmonicPhase;
    private SoundEnvelope pulseWidthEnvelope;
    private static int[] harmonicPhaseStep;
    private static int[] harmonicPhaseBase;
    private static int[] harmonicVolumeScale;

    static {
        Random random = new Random(0L);
        for (int i = 0; i < 32768; i++)
            noiseTable[i] = (random.nextInt() & 2) - 1;

        sineTable = new int[32768];

        for (int i = 0; i < 32768; i++)
            sineTable[i] = (int) (Math.sin((double) i / 5215.1903D) * 16384.0D);

        outputSamples = new int[220500];
        harmonicStart = new int[5];
        harmonicPhaseStep = new int[5];
        harmonicPhase = new int[5];
        harmonicVolumeScale = new int[5];
        harmonicPhaseBase = new int[5];
    }

    final void decode(Buffer buffer) {
        this.frequencyEnvelope = new SoundEnvelope();
        this.frequencyEnvelope.readHeader(buffer);
        this.amplitudeEnvelope = new SoundEnvelope();
        this.amplitudeEnvelope.readHeader(buffer);
        // Peeks at the next byte: if it is nonzero, the position steps back so the envelope header
        // re-reads it; if it is zero, the byte stays consumed and the vibrato pair is left null.
        int flag = buffer.readUByte();
        if (flag != 0) {
            --buffer.position;
            this.vibratoRateEnvelope = new SoundEnvelope();
            this.vibratoRateEnvelope.readHeader(buffer);
            this.vibratoDepthEnvelope = new SoundEnvelope();
            this.vibratoDepthEnvelope.readHeader(buffer);
        }

        flag = buffer.readUByte();
        if (flag != 0) {
            --buffer.position;
            this.tremoloRateEnvelope = new SoundEnvelope();
            this.tremoloRateEnvelope.readHeader(buffer);
            this.tremoloDepthEnvelope = new SoundEnvelope();
            this.tremoloDepthEnvelope.readHeader(buffer);
        }

        flag = buffer.readUByte();
        if (flag != 0) {
            --buffer.position;
            this.pulseWidthEnvelope = new SoundEnvelope();
            this.pulseWidthEnvelope.readHeader(buffer);
            this.pulseRateEnvelope = new SoundEnvelope();
            this.pulseRateEnvelope.readHeader(buffer);
        }

        // Harmonics end at the first zero volume, and slots that are not read keep whatever they
        // held before.
        for (int harmonic = 0; harmonic < 10; ++harmonic) {
            int volume = buffer.readUnsignedSmart();
            if (volume == 0) {
                break;
            }

            this.harmonicVolume[harmonic] = volume;
            this.harmonicCents[harmonic] = buffer.readSmart2(-108);
            this.harmonicDelay[harmonic] = buffer.readUnsignedSmart();
        }

        this.echoDelay = buffer.readUnsignedSmart();
        this.echoDecay = buffer.readUnsignedSmart();
        this.duration = buffer.readUnsignedShort();
        this.offset = buffer.readUnsignedShort();
        this.filter = new Filter();
        this.filterEnvelope = new SoundEnvelope();
        // The filter reads its own section and fills filterEnvelope, which synthesize later steps
        // to move the coefficients over time.
        this.filter.decode(buffer, this.filterEnvelope);
    }

    /**
     * Phase is taken modulo 32768 for one cycle. Shape 1 gives a square wave, 2 a sine, 3 a
     * sawtooth from -amplitude up to +amplitude, 4 a noise value that changes every 2607 phase
     * units, and any other shape gives 0. For example, shape 3 at phase 16384 with amplitude 100
     * gives (16384*100>>14)-100 = 0.
     */
    private final int shapeWave(int phase, int amplitude, int shape) {
        if (shape == 1) {
            return (phase & 32767) < 16384 ? amplitude : -amplitude;
        } else if (shape == 2) {
            return sineTable[phase & 32767] * amplitude >> 14;
        } else if (shape == 3) {
            return ((phase & 32767) * amplitude >> 14) - amplitude;
        } else {
            return shape == 4 ? noiseTable[phase / 2607 & 32767] * amplitude : 0;
        }
    }

    /**
     * After this runs, synthesize would read null arrays, so it must not be called again.
     */
    public static void releaseTables() {
        outputSamples = null;
        noiseTable = null;
        sineTable = null;
        harmonicPhase = null;
        harmonicStart = null;
        harmonicVolumeScale = null;
        harmonicPhaseStep = null;
        harmonicPhaseBase = null;
    }

    final int[] synthesize(int sampleCount, int durationMs) {
        ArrayUtils.clear(outputSamples, 0, sampleCount);
        // Durations under 10 ms return the cleared buffer, which is silence.
        if (durationMs < 10) {
            return outputSamples;
        }
        double samplesPerMs = (double) sampleCount / ((double) durationMs + 0.0D);
        this.frequencyEnvelope.reset();
        this.amplitudeEnvelope.reset();
        int vibratoStep = 0;
        int vibratoBase = 0;
        int vibratoPhase = 0;
        if (this.vibratoRateEnvelope != null) {
            this.vibratoRateEnvelope.reset();
            this.vibratoDepthEnvelope.reset();
            // A per-sample phase step is step*value>>16 plus base, so base comes from envelopeEnd
            // and step spans the range up to envelopeStart. For example, 22050 samples over 1000
            // ms gives samplesPerMs 22.05, and an end of 440 gives base ≈ 653, which is one
            // 32768-unit cycle about every 50 samples, or about 440 cycles in the 1000 ms.
            vibratoStep = (int) (32.768D * (double) (this.vibratoRateEnvelope.envelopeStart - this.vibratoRateEnvelope.envelopeEnd) / samplesPerMs);
            vibratoBase = (int) (32.768D * (double) this.vibratoRateEnvelope.envelopeEnd / samplesPerMs);
        }

        int tremoloStep = 0;
        int tremoloBase = 0;
        int tremoloPhase = 0;
        if (this.tremoloRateEnvelope != null) {
            this.tremoloRateEnvelope.reset();
            this.tremoloDepthEnvelope.reset();
            tremoloStep = (int) (32.768D * (double) (this.tremoloRateEnvelope.envelopeStart - this.tremoloRateEnvelope.envelopeEnd) / samplesPerMs);
            tremoloBase = (int) (32.768D * (double) this.tremoloRateEnvelope.envelopeEnd / samplesPerMs);
        }

        for (int harmonic = 0; harmonic < 5; ++harmonic) {
            if (this.harmonicVolume[harmonic] != 0) {
                harmonicPhase[harmonic] = 0;
                // The harmonic's delay in ms becomes a sample offset at which its output starts.
                harmonicStart[harmonic] = (int) ((double) this.harmonicDelay[harmonic] * samplesPerMs);
                // A volume of 100 maps to 16384; the >>15 used later then halves the amplitude,
                // which leaves headroom for summing harmonics.
                harmonicVolumeScale[harmonic] = (this.harmonicVolume[harmonic] << 14) / 100;
                // harmonicCents is the exponent of a fixed multiplier, so 0 leaves the base pitch
                // step unchanged and positive values raise it.
                harmonicPhaseStep[harmonic] =
                        (int) (32.768D * (double) (this.frequencyEnvelope.envelopeStart - this.frequencyEnvelope.envelopeEnd) * Math.pow(1.0057929410678534D, (double) this.harmonicCents[harmonic]) / samplesPerMs);
                harmonicPhaseBase[harmonic] = (int) (32.768D * (double) this.frequencyEnvelope.envelopeEnd / samplesPerMs);
            }
        }

        for (int sample = 0; sample < sampleCount; ++sample) {
            int frequency = this.frequencyEnvelope.nextValue(sampleCount);
            int amplitude = this.amplitudeEnvelope.nextValue(sampleCount);
            if (this.vibratoRateEnvelope != null) {
                int rate = this.vibratoRateEnvelope.nextValue(sampleCount);
                int depth = this.vibratoDepthEnvelope.nextValue(sampleCount);
                // The vibrato wave is halved and added to the frequency envelope's value before
                // any harmonic uses it for this sample.
                int vibrato = this.shapeWave(vibratoPhase, depth, this.vibratoRateEnvelope.envelopeShape) >> 1;
                vibratoPhase += (rate * vibratoStep >> 16) + vibratoBase;
                frequency += vibrato;
            }

            if (this.tremoloRateEnvelope != null) {
                int rate = this.tremoloRateEnvelope.nextValue(sampleCount);
                int depth = this.tremoloDepthEnvelope.nextValue(sampleCount);
                int tremolo = this.shapeWave(tremoloPhase, depth, this.tremoloRateEnvelope.envelopeShape) >> 1;
                tremoloPhase += (rate * tremoloStep >> 16) + tremoloBase;
                // Scales the amplitude by (tremolo+32768)/32768, so a tremolo of 0 leaves the
                // amplitude unchanged.
                amplitude = amplitude * (tremolo + 32768) >> 15;
            }

            for (int harmonic = 0; harmonic < 5; ++harmonic) {
                if (this.harmonicVolume[harmonic] != 0) {
                    int target = sample + harmonicStart[harmonic];
                    // Delayed output that would land past the end is dropped, and that harmonic's
                    // phase does not advance for those samples.
                    if (target < sampleCount) {
                        outputSamples[target] += this.shapeWave(harmonicPhase[harmonic], amplitude * harmonicVolumeScale[harmonic] >> 15, this.frequencyEnvelope.envelopeShape);
                        harmonicPhase[harmonic] += (frequency * harmonicPhaseStep[harmonic] >> 16) + harmonicPhaseBase[harmonic];
                    }
                }
            }
        }

        // Gate the output on and off, switching whenever the counter reaches the current threshold.
        if (this.pulseWidthEnvelope != null) {
            this.pulseWidthEnvelope.reset();
            this.pulseRateEnvelope.reset();
            int counter = 0;
            // The gate starts muted. The threshold comes from the width value while muted and from
            // the rate value while sounding. With end 0, start 2560 and a value of 128, the
            // threshold is 2560*128>>8 = 1280: samples 0 to 3 are zeroed, and on sample 4 the
            // counter reaches 1280 and the gate opens.
            boolean muted = true;

            for (int sample = 0; sample < sampleCount; ++sample) {
                int widthValue = this.pulseWidthEnvelope.nextValue(sampleCount);
                int rateValue = this.pulseRateEnvelope.nextValue(sampleCount);
                int threshold;
                if (muted) {
                    threshold = this.pulseWidthEnvelope.envelopeEnd + ((this.pulseWidthEnvelope.envelopeStart - this.pulseWidthEnvelope.envelopeEnd) * widthValue >> 8);
                } else {
                    threshold = this.pulseWidthEnvelope.envelopeEnd + ((this.pulseWidthEnvelope.envelopeStart - this.pulseWidthEnvelope.envelopeEnd) * rateValue >> 8);
                }

                counter += 256;
                if (counter >= threshold) {
                    counter = 0;
                    // The gate toggles before the zeroing check, so the sample where the threshold
                    // is reached already takes the new state.
                    muted = !muted;
                }

                if (muted) {
                    outputSamples[sample] = 0;
                }
            }
        }

        if (this.echoDelay > 0 && this.echoDecay > 0) {
            int delaySamples = (int) ((double) this.echoDelay * samplesPerMs);

            // The loop runs forward in place, so samples that already carry an echo are echoed
            // again, and each repeat is scaled by echoDecay/100 once more.
            for (int sample = delaySamples; sample < sampleCount; ++sample) {
                outputSamples[sample] += outputSamples[sample - delaySamples] * this.echoDecay / 100;
            }
        }

        // Apply the filter in blocks of 128 samples, recomputing the coefficients between blocks.
        if (this.filter.pairs[0] > 0 || this.filter.pairs[1] > 0) {
            this.filterEnvelope.reset();
            int filterValue = this.filterEnvelope.nextValue(sampleCount + 1);
            int forwardCount = this.filter.computeCoefficients(0, (float) filterValue / 65536.0F);
            int backwardCount = this.filter.computeCoefficients(1, (float) filterValue / 65536.0F);
            // If the sample count is shorter than both tap counts together, the filter is skipped
            // entirely.
            if (sampleCount >= forwardCount + backwardCount) {
                int position = 0;
                int limit = backwardCount;
                if (limit > sampleCount - forwardCount) {
                    limit = sampleCount - forwardCount;
                }

                for (; position < limit; ++position) {
                    // Output is written in place at position. The forward taps read positions from
                    // position up to position+forwardCount, which are still unfiltered input,
                    // while the backward taps read earlier positions that are already filtered.
                    int value = (int) ((long) outputSamples[position + forwardCount] * (long) Filter.gain >> 16);

                    for (int tap = 0; tap < forwardCount; ++tap) {
                        value += (int) ((long) outputSamples[position + forwardCount - 1 - tap] * (long) Filter.coefficients[0][tap] >> 16);
                    }

                    // Only position earlier outputs exist at this point, so the backward taps are
                    // limited to that count until enough history builds up.
                    for (int tap = 0; tap < position; ++tap) {
                        value -= (int) ((long) outputSamples[position - 1 - tap] * (long) Filter.coefficients[1][tap] >> 16);
                    }

                    outputSamples[position] = value;
                    filterValue = this.filterEnvelope.nextValue(sampleCount + 1);
                }

                limit = 128;

                while (true) {
                    if (limit > sampleCount - forwardCount) {
                        limit = sampleCount - forwardCount;
                    }

                    while (position < limit) {
                        int value = (int) ((long) outputSamples[position + forwardCount] * (long) Filter.gain >> 16);

                        for (int tap = 0; tap < forwardCount; ++tap) {
                            value += (int) ((long) outputSamples[position + forwardCount - 1 - tap] * (long) Filter.coefficients[0][tap] >> 16);
                        }

                        for (int tap = 0; tap < backwardCount; ++tap) {
                            value -= (int) ((long) outputSamples[position - 1 - tap] * (long) Filter.coefficients[1][tap] >> 16);
                        }

                        outputSamples[position] = value;
                        // filterValue advances every sample, but the coefficients only change at
                        // the next 128-sample boundary.
                        filterValue = this.filterEnvelope.nextValue(sampleCount + 1);
                        ++position;
                    }

                    if (position >= sampleCount - forwardCount) {
                        while (position < sampleCount) {
                            int value = 0;

                            // Near the end, the gain term is dropped and the forward taps start at
                            // the first index that keeps the read position below sampleCount.
                            for (int tap = position + forwardCount - sampleCount; tap < forwardCount; ++tap) {
                                value += (int) ((long) outputSamples[position + forwardCount - 1 - tap] * (long) Filter.coefficients[0][tap] >> 16);
                            }

                            for (int tap = 0; tap < backwardCount; ++tap) {
                                value -= (int) ((long) outputSamples[position - 1 - tap] * (long) Filter.coefficients[1][tap] >> 16);
                            }

                            outputSamples[position] = value;
                            filterValue = this.filterEnvelope.nextValue(sampleCount + 1);
                            ++position;
                        }
                        break;
                    }

                    // The coefficients are recomputed from the latest envelope value, and the new
                    // tap counts apply to the next block.
                    forwardCount = this.filter.computeCoefficients(0, (float) filterValue / 65536.0F);
                    backwardCount = this.filter.computeCoefficients(1, (float) filterValue / 65536.0F);
                    limit += 128;
                }
            }
        }

        // Clamps each sample to the signed 16-bit range -32768 to 32767.
        for (int sample = 0; sample < sampleCount; ++sample) {
            if (outputSamples[sample] < -32768) {
                outputSamples[sample] = -32768;
            }

            if (outputSamples[sample] > 32767) {
                outputSamples[sample] = 32767;
            }
        }

        return outputSamples;
    }

    /**
     * echoDecay keeps its field default of 100. The five-slot arrays must exist before decode
     * writes harmonic data into them.
     */
    public SynthInstrument() {
        this.harmonicVolume = new int[5];
        this.echoDelay = 0;
        this.offset = 0;
        this.harmonicCents = new int[5];
        this.harmonicDelay = new int[5];
        this.duration = 500;
    }
}
