/**
 * Static spare int counter, zero at class load.
 */
final class SampleSource {
	static int spareCounterB;
}
