/**
 * Holds one static pending menu entry shared program-wide, initially null.
 */
class GLTextureState {
	static MenuEntryCachedNode pendingEntry;
}
