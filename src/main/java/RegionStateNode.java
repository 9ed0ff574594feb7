/**
 * Static slot for one shared RegionState, null until assigned.
 */
final class RegionStateNode {
	static RegionState regionState5;
}
