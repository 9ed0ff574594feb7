/**
 * Shared countdown of ticks for the frame delay.
 */
class TickState {
	// Ticks left before the frame delay ends; counts down to 1 in processNetworkTick.
	static int frameDelay;
}
