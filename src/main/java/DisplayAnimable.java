/**
 * Keeps DisplaySettings.windowMode in step with the requested mode and raises WindowState.resized
 * only on a change, so asking again for the current mode does nothing.
 */
final class DisplayAnimable {
	/**
	 * Puts the client in the given display mode (ActorController.resetDisplay): a new mode is
	 * kept as the window mode and flagged, so the next tick reports it to the server (Texture3D).
	 */
	static final void applyMode(int guard, int mode) {
		// The display mode read as the window mode the client reports: a choice, no code shows more.
		if (DisplaySettings.windowMode != mode) {
			DisplaySettings.windowMode = mode;
			WindowState.resized = true;
		}
	}
}
