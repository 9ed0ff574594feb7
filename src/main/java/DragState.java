/**
 * Two unrelated shared values; defaultMode starts at 1, not zero.
 */
class DragState {
	// Widget being dragged, or null.
	static Widget dragWidget;
	// Step of the camera drift on its z axis, reversed at +-40 (Texture3D).
	static int defaultMode = 1;
}
