/**
 * Landscape file bytes per region slot, which SceneLoader fetches and decodes; a null slot has not
 * arrived yet.
 */
final class RegionFiles {
	static byte[][] landscapeFileData;
}
