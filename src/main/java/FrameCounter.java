class FrameCounter {
	// Updates waiting for the next frame (FrameRenderer).
	static int pendingUpdates;
}
