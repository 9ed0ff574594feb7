class FlashTimer {
	// Ticks of the current flash, in steps of 20 up to 400 (Texture3D).
	static int elapsed;
}
