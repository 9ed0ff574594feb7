/**
 * Loads an overlay's widget group whenever an overlay id is given.
 */
class OverlayAnimable {
	// Loads the components of the overlay interface once it changes; -1 (no overlay) loads nothing.
	static final void loadOverlay(int overlayId, byte guard) {
		if (overlayId != -1) {
			client.loadWidgetGroup(overlayId, (byte) -119);
		}
	}
}
