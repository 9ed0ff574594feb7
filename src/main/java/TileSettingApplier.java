/**
 * Records the tile setting last applied and the type it came with; it does nothing else.
 */
class TileSettingApplier {
	// The tile setting last applied and the type it was applied with (IgnoredStreamNode.setTile).
	static TileSetting applied;
	static int appliedType;

	static final void apply(TileSetting setting, int type, int guard) {
		applied = setting;
		appliedType = type;
	}
}
