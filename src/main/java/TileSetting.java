/** A tile setting per row and rotation (TileSettings), applied by TileSettingApplier. */
class TileSetting {
}
