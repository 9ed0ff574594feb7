/**
 * Static int count of removed NPCs, zero at class load.
 */
final class RemovalTracker {
	static int removedNpcCount;
}
