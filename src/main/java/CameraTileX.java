/**
 * Holds shared statics: a 100-entry table of former ignore-list names and two three-level per-tile
 * resource tables of the scene.
 */
class CameraTileX {
	// Former names of the players on the ignore list, kept in step with CacheLoader.ignoreNames.
	static String[] ignoreFormerNames = new String[100];
	// Two per-tile resource tables of the scene, by plane, x and y; no code in these files builds
	// them (like the scene's other tables), and the scene clear releases and drops them.
	static SceneTileResource[][][] primaryTiles;
	static SceneTileResource[][][] secondaryTiles;
}
