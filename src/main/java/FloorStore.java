class FloorStore {
	// Loader of the floor underlay definitions the landscape is built with.
	static UnderlayStore underlayLoader;
}
