/**
 * Static slot for one shared RegionState, null until assigned.
 */
final class RegionSubNode {
	static RegionState regionState4;
}
