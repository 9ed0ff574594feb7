/**
 * Reads the OS name and architecture once, at class load. Also holds unrelated shared state for
 * the walk flag and the cursor loader.
 */
class SystemProperties {
	// Operating system name and architecture, lowercased, as the native library choice reads them.
	static String osName;
	static String osArch;
	// Tile y of the walk destination flag, with RegionTracker.lastRegionId as x; -1 when none.
	static int pendingRegion = -1;
	// Loader of the mouse cursor types (ObjectLoader.setCursor).
	static CursorLoader cursors;

	static {
		// Any exception while reading leaves both values as empty strings. One example is a
		// missing property, where toLowerCase is called on null.
		try {
			osName = System.getProperty("os.name").toLowerCase();
			osArch = System.getProperty("os.arch").toLowerCase();
		} catch (Exception exception) {
			osName = "";
			osArch = "";
		}
	}
}
