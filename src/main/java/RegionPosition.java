/**
 * Static holder of one shared int region index, zero until assigned.
 */
final class RegionPosition {
	static int regionIndex;
}
