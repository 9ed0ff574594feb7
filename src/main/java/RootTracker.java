/**
 * Static int keeping the last root value, zero at class load.
 */
final class RootTracker {
	static int lastRoot;
}
