class MouseClickQueue {
	// Mouse clicks of this tick (MouseEvent), sent to the server and used for the tooltip.
	static NodeList clicks = new NodeList();
}
