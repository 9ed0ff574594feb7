/**
 * Static int sampleY, zero until assigned.
 */
final class SampleNode {
	static int sampleY;
}
