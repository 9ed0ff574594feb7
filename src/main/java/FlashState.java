class FlashState {
	// Nonzero while a flash runs (Texture3D).
	static int active;
}
