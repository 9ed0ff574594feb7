/**
 * Static int count of removals, zero at class load.
 */
final class RequestCounters {
	static int removeCount;
}
