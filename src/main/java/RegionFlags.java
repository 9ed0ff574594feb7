/**
 * Static holder of one shared boolean, false until assigned.
 */
final class RegionFlags {
	static boolean enabled;
}
