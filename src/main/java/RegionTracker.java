/**
 * Static int holding a last region id; it starts at -1, not zero.
 */
final class RegionTracker {
	static int lastRegionId = -1;
}
