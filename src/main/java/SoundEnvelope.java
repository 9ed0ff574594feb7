/**
 * Produces a piecewise-linear envelope one sample at a time, using fixed point with 15 fractional
 * bits. readHeader reads shape, end and start and then the segment list. reset rewinds playback,
 * and nextValue advances one sample. By default the envelope ramps from 0 to 65535.
 */
public class SoundEnvelope {

	private int[] segmentDurations;
	private int envelopeLength = 2;
	protected int envelopeShape;
	protected int envelopeStart;
	protected int envelopeEnd;
	private int[] segmentLevels;
	private int segmentIndex;
	private int segmentStep;
	private int sampleCounter;
	private int segmentEnd;
	private int currentValue;

	final int nextValue(int sampleRate) {
    if (this.sampleCounter >= this.segmentEnd) {
        this.currentValue = this.segmentLevels[this.segmentIndex++] << 15;

        if (this.segmentIndex >= this.envelopeLength) {
            this.segmentIndex = this.envelopeLength - 1;
        }

        // Durations are positions in 65536ths of the sample rate and are compared with the running
        // sample counter. So the default second point, 65535 at rate 44100, ends the segment at
        // sample 44099.
        this.segmentEnd = (int) (this.segmentDurations[this.segmentIndex] / 65536.0 * sampleRate);

        if (this.segmentEnd > this.sampleCounter) {
            // The step spreads the level change over the remaining samples; for the default ramp
            // at 44100 it is (65535 << 15) / 44099 = 48696.
            this.segmentStep = ((this.segmentLevels[this.segmentIndex] << 15) - this.currentValue) / (this.segmentEnd - this.sampleCounter);
        }
    }

    this.currentValue += this.segmentStep;
    this.sampleCounter++;
    // The value returned is the one from before this sample's step, so the first call after reset
    // returns the starting level.
    return (this.currentValue - this.segmentStep) >> 15;
}

	final void readSegments(Buffer buffer) {
		// The input holds a count byte and then that many pairs of unsigned shorts, duration first
		// and level second.
		envelopeLength = buffer.readUByte();
		segmentDurations = new int[envelopeLength];
		segmentLevels = new int[envelopeLength];
		for (int i = 0; i < envelopeLength; i++) {
			segmentDurations[i] = buffer.readUnsignedShort();
			segmentLevels[i] = buffer.readUnsignedShort();
		}
	}

	final void reset() {
		segmentEnd = 0;
		segmentIndex = 0;
		segmentStep = 0;
		currentValue = 0;
		sampleCounter = 0;
	}

	final void readHeader(Buffer buffer) {
		envelopeShape = buffer.readUByte();
		envelopeEnd = buffer.readInt(118);
		envelopeStart = buffer.readInt(112);
		readSegments(buffer);
	}

	public SoundEnvelope() {
		segmentDurations = new int[2];
		segmentLevels = new int[2];
		segmentDurations[0] = 0;
		segmentDurations[1] = 65535;
		segmentLevels[0] = 0;
		segmentLevels[1] = 65535;
	}
}
