/**
 * Forwards a pending resize to the interface refresher with the fixed arguments true and false. It
 * does nothing beyond that call.
 */
class TextureRectangle {
	/**
	 * A resize is pending (ResizeState, Texture3D's tick): the root interface is laid out again on
	 * the screen at its current size (InterfaceRefresher).
	 */
	static final void refresh(byte guard) {
		// That the resize work is the interface layout is a reading of the neighbours, not proven.
		InterfaceRefresher.refresh(true, false);
	}
}
