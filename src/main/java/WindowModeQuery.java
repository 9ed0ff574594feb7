/**
 * Reads the window mode from the display settings without changing it.
 */
class WindowModeQuery {
	/**
	 * The current window mode, as reported to the server (DisplaySettings.windowMode).
	 */
	static final int getWindowMode() {
		return DisplaySettings.windowMode;
	}
}
