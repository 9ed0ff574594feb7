class WidgetState {
	// Interface mode: 0 when no interface takes the input.
	static int widgetMode;
}
