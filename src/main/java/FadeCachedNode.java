class FadeCachedNode {
	// Set once MachineInfoNode.fadeOut has run.
	static boolean fadeStarted;
}
