/**
 * Five amplitude slots, all zero when the class loads.
 */
final class ShakeSettings {
	static int[] axisAmplitudes = new int[5];
}
