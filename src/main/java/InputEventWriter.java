/**
 * Drains the canvas keyboard's unsent events into an outgoing buffer; with no listener set,
 * nothing is written.
 */
class InputEventWriter {
	/**
	 * Writes up to 100 waiting key events of the canvas keyboard, two bytes each: the client key
	 * code, then 1 for a press or 0 for a release (this project's layout: no reader names one).
	 */
	static final void writeEvents(boolean guard, Buffer buffer) {
		KeyboardState keyboard = ListenerState.canvasListener;
		for (int i = 0; keyboard != null && i < 100; i++) {
			int event = keyboard.takeEvent();
			if (event == -1)
				break;
			// Example: event 163 (81 << 1 | 1) writes 81, then 1.
			buffer.writeByte(event >> 1);
			buffer.writeByte(event & 1);
		}
	}
}
