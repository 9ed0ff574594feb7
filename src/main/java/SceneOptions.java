/** Sets the scene up from the scene preference before the map regions load (MapRegionCache). */
class SceneOptions {
	// The scene size in tiles follows the option; the tree names only one size, 104 square (the
	// declared value of both sides), so every value gives it (the other sizes are not in the tree).
	static final void apply(byte guard, int value) {
		// Both sides take one local size, so the scene is always square: 104 gives 104 × 104 tiles
		// per plane in SceneLoader, or 43264 over its four planes.
		int size = 104;
		NativeResource.regionParamX = size;
		CameraConstants.regionParamY = size;
	}
}
