/**
 * A holder for the clock time of the last sent click.
 */
class ClickTiming {
	// Clock time of the last mouse click sent to the server.
	static long lastClickTime;
}
