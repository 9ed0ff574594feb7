/**
 * Precomputes a fixed-point fade curve table once, at class load.
 */
final class NoiseTables {

	/**
	 * The smoothing curve of gradient noise, 6t^5 - 15t^4 + 10t^3, for t from 0 to 4095/4096 in
	 * 12-bit fixed point (4096 is 1.0).
	 */
	static int[] fadeCurve = new int[4096];

	static {
		for (int i = 0; i < 4096; i++) {
			double t = i / 4096.0;
			// For example, entry 2048 (t = 0.5) comes out as 2048.
			fadeCurve[i] = (int) ((t * t * t * (t * (t * 6.0 - 15.0) + 10.0)) * 4096.0);
		}
	}
}
