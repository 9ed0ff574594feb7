final class SceneData {
	static LocTile[][][] locTiles;
	static LocTile[][][] extraTiles;
	static int animableCount;
	static int count;
	static int tileQuadCount;
}
