/**
 * Holds one shared menu entry reference; no methods.
 */
class CachedTarget {
	// The entry after the queue head when a render-state walk starts (RenderStateUtil).
	static MenuEntryCachedNode tailEntry;
}
