class TargetState {
	// Slot of the item or spell in use while targeting, sent with the target (PlayerSelector).
	static int targetSlot;
	// Camera z kept when the camera is reset.
	static int currentZ;
}
