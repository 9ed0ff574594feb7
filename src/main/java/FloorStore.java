class FloorStore {
	// Loader of the floor underlay definitions, aged with the other definition caches.
	static UnderlayStore underlayLoader;
}
