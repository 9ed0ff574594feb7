/**
 * The filter of a synthesized sound: up to four second-order sections on each side, zeros
 * (direction 0, the forward taps) and poles (direction 1, the feedback taps). Each section has a
 * frequency and a radius at the start and at the end of the sound; the filter envelope moves
 * between them, and the overall gain moves between its two values the same way.
 * computeCoefficients leaves the taps in coefficients[direction] and the forward gain in gain,
 * 16.16 fixed point, as SynthInstrument applies them:
 * y[n] = gain * x[n] + sum coefficients[0][k] * x[n-1-k] - sum coefficients[1][k] * y[n-1-k].
 */
class Filter {
	static int gain;
	static int[][] coefficients = new int[2][8];
	// Sections per direction.
	int[] pairs = new int[2];
	// [direction][0 start, 1 end][section], each 0..65535.
	private int[][][] frequencies = new int[2][2][4];
	private int[][][] radii = new int[2][2][4];
	// Attenuation at the start and at the end, 65536 for 96 dB.
	private int[] attenuation = new int[2];

	/**
	 * Reads the section counts (forward in the high nibble, feedback in the low one); when there
	 * are any, the two attenuations, a mask of the sections that change (bit direction * 4 +
	 * section), the start frequency and radius of every section, the end values of the changing
	 * ones, and the filter envelope when anything changes.
	 */
	final void decode(Buffer buffer, SoundEnvelope envelope) {
		int counts = buffer.readUByte();
		// Each direction holds at most four sections and larger nibbles are clamped; for example,
		// counts 0x63 gives 4 zero sections and 3 pole sections.
		pairs[0] = Math.min(counts >> 4, 4);
		pairs[1] = Math.min(counts & 0xf, 4);
		// Only counts 0 skips the rest: the filter then has no sections, and gain later comes out
		// as 65536, or 0 dB.
		if (counts == 0) {
			attenuation[0] = attenuation[1] = 0;
			return;
		}
		attenuation[0] = buffer.readUnsignedShort();
		attenuation[1] = buffer.readUnsignedShort();
		// Bit direction * 4 + section; for example, bit 5 is pole section 1.
		int changing = buffer.readUByte();
		for (int direction = 0; direction < 2; direction++)
			for (int section = 0; section < pairs[direction]; section++) {
				frequencies[direction][0][section] = buffer.readUnsignedShort();
				radii[direction][0][section] = buffer.readUnsignedShort();
			}
		// Unchanging sections copy their start values as their end values, so computeCoefficients
		// can always interpolate between the two.
		for (int direction = 0; direction < 2; direction++)
			for (int section = 0; section < pairs[direction]; section++) {
				if ((changing & 1 << direction * 4 + section) != 0) {
					frequencies[direction][1][section] = buffer.readUnsignedShort();
					radii[direction][1][section] = buffer.readUnsignedShort();
				} else {
					frequencies[direction][1][section] = frequencies[direction][0][section];
					radii[direction][1][section] = radii[direction][0][section];
				}
			}
		// The envelope is read only when something changes; otherwise its segments are left as
		// they were.
		if (changing != 0 || attenuation[0] != attenuation[1])
			envelope.readSegments(buffer);
	}

	/**
	 * Computes the taps of one direction at position t (0 start, 1 end) and returns their count;
	 * direction 0 also sets gain. Each section is 1 - 2 r cos(w) z^-1 + r^2 z^-2, with the
	 * frequency mapped from 20 Hz up over ten octaves at 22050 samples a second.
	 */
	final int computeCoefficients(int direction, float t) {
		double level = 1.0;
		if (direction == 0) {
			// Attenuation is interpolated linearly by t and scaled so that 65536 is 96 dB. For
			// example, 32768 gives 48 dB, a level of 10^-2.4 ≈ 0.00398, and a gain of 260.
			double dB = (attenuation[0] + (attenuation[1] - attenuation[0]) * t) * 96.0 / 65536.0;
			level = Math.pow(10.0, -dB / 20.0);
			gain = (int) (level * 65536.0);
		}
		int sections = pairs[direction];
		if (sections == 0)
			return 0;
		// The polynomial holds the product of all the sections' z^-1 terms, two degrees per
		// section, with polynomial[0] staying 1.
		double[] polynomial = new double[2 * sections + 1];
		polynomial[0] = 1.0;
		int order = 0;
		for (int section = 0; section < sections; section++) {
			double frequency = frequencies[direction][0][section]
					+ (frequencies[direction][1][section] - frequencies[direction][0][section]) * t;
			double radius = radii[direction][0][section]
					+ (radii[direction][1][section] - radii[direction][0][section]) * t;
			// A frequency of 0 maps to 20 Hz, and each 6553.6 units adds an octave, so 65535 is
			// just under 20480 Hz.
			double hz = 20.0 * Math.pow(2.0, 10.0 * frequency / 65536.0);
			// The radius is capped below 1, so each pole stays inside the unit circle.
			double r = Math.min(radius / 65536.0, 0.9999);
			double a1 = -2.0 * r * Math.cos(2.0 * Math.PI * hz / 22050.0);
			double a2 = r * r;
			// Multiplies the polynomial by the new section in place. It goes downward so each k
			// still reads the lower terms before they are multiplied.
			for (int k = order + 2; k >= 1; k--)
				polynomial[k] += a1 * polynomial[k - 1] + (k >= 2 ? a2 * polynomial[k - 2] : 0.0);
			order += 2;
		}
		// Only terms 1..order are stored, since the leading 1 is implicit. Every tap is scaled by
		// level and 65536; level stays 1.0 for poles, because only direction 0 sets it.
		for (int k = 0; k < order; k++)
			coefficients[direction][k] = (int) (polynomial[k + 1] * level * 65536.0);
		return order;
	}
}
