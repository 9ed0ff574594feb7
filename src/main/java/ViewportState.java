class ViewportState {
	// Screen position of the last projected actor label: x, then y (-1 when off screen).
	static int[] offsets = new int[2];
	// Width of the scene viewport as SpriteSlot.drawLayer last set it (GLRenderableTileHandler).
	static int flags;
}
