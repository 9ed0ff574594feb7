/**
 * Static slot for one shared RegionState, null until assigned.
 */
final class RegionSetting {
	static RegionState regionState6;
}
