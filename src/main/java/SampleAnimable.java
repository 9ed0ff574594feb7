/**
 * Static int sampleX, zero until assigned.
 */
final class SampleAnimable {
	static int sampleX;
}
