/**
 * A holder for the one widget awaiting its delayed redraw.
 */
class ClickedWidget {
	// The widget last clicked; redrawn and released 15 ticks later (Texture3D).
	static Widget pendingWidget;
}
