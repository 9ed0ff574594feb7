/**
 * Shared tile flag bytes indexed by level, region x and region y.
 */
final class TileFlagStore {
	static byte[][][] tileFlags = new byte[4][NativeResource.regionParamX][CameraConstants.regionParamY];
}
