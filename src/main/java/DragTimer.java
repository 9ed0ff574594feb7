/**
 * Holds one shared tick counter, zero until changed.
 */
class DragTimer {
	static int dragTicks;
}
