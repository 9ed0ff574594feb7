/**
 * Tests the canvas keyboard's event ring without taking anything, so the events stay queued for
 * InputEventWriter.
 */
class InputEvents {
	/** True while the canvas keyboard holds presses or releases not yet sent. */
	static final boolean hasPendingEvent(int guard) {
		KeyboardState keyboard = ListenerState.canvasListener;
		return keyboard != null && keyboard.hasEvents();
	}
}
