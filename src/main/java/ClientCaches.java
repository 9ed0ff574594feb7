/**
 * A holder for the shared cache of var definitions.
 */
class ClientCaches {
	// Var definitions, looked up when a var changes (ModelFaceQuad.applyMenuSelection).
	static MapRegionCache regionCache;
}
