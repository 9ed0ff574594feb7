/**
 * Shared targeting state: the slot in use, the saved camera z, and the hovered component with its
 * pointer position. The component and position are written together through setTarget.
 */
class TargetState {
	// Slot of the item or spell in use while targeting, sent with the target (PlayerSelector).
	static int targetSlot;
	// Camera z kept when the camera is reset.
	static int currentZ;
	// The component the pointer is over as a target, and the pointer position on it; null and -1
	// when none (cleared each tick and each frame).
	static Widget targetWidget;
	static int targetX = -1;
	static int targetY = -1;

	/** Sets the component under the pointer and the pointer position on it (null, -1, -1: none). */
	static final void setTarget(Widget widget, int x, int y, int guard) {
		// All three are written together, so clearing the target means passing null, -1, -1.
		targetWidget = widget;
		targetX = x;
		targetY = y;
	}
}
