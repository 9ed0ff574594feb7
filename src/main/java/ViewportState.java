class ViewportState {
	// Screen position of the last projected actor label: x, then y (-1 when off screen).
	static int[] offsets = new int[2];
}
