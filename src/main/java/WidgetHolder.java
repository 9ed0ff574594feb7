/**
 * Holds a shared lock object with its held flag, and the modal interface open over the game
 * screen.
 */
class WidgetHolder {
	// Lock of the render state flush; held is set while it is taken (RenderableTileHandler_Plain).
	static WidgetHolder widgetLock = new WidgetHolder();
	// The interface open over the game screen (a modal one); null when none.
	static Widget openWidget;

	private boolean held;

	final void setHeld(boolean held) {
		this.held = held;
	}
}
