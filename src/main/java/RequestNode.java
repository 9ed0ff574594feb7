/**
 * Holder of the underwater map files of the loaded regions, one slot per region
 * (MapRegionCache).
 */
class RequestNode {
	/**
	 * The outer array is null until assigned; each entry holds one region slot's file bytes.
	 */
	static byte[][] underwaterMapFileData;
}
