/**
 * Shared count of network ticks processed while logged in.
 */
class TickStats {
	// Network ticks processed while logged in.
	static int tickCount;
}
