/**
 * Shared int array of saturation sums, null until some code allocates it.
 */
final class SaturationSums {
	static int[] saturationSums;
}
