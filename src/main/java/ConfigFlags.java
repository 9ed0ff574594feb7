/**
 * Holds one shared flag, false until something sets it.
 */
class ConfigFlags {
	// The right-click menu is shifted by the status offsets (MobileCachedNode).
	static boolean useStatus;
}
