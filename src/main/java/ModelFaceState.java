/**
 * Holds one shared line choice as a static.
 */
class ModelFaceState {
	// Console line picked by number among the "--> " command lines; 0 or less picks none.
	static int selectedLine;
}
