class FocusTracker {
	// Focus state last reported to the server (Texture3D).
	static boolean lastFocused = true;
}
