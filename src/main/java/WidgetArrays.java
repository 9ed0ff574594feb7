/**
 * Sizes the per-group interface arrays to the interface archive, dropping every component loaded
 * earlier.
 */
class WidgetArrays {
	/**
	 * Makes the interface arrays afresh for a new root interface (IgnoredStreamNode): one slot
	 * per group of the interface archive for the components (ObjectLoader.widgetGrid, loaded
	 * again on use), the override components (WidgetCache) and the mirrored ones (WidgetMirror).
	 */
	static final void initWidgetArrays(byte guard) {
		int groups = ArchiveHolder.interfaceArchive.getGroupCount(-1);
		ObjectLoader.widgetGrid = new Widget[groups][];
		WidgetCache.overrideWidgets = new Widget[groups][];
		WidgetMirror.components = new Widget[groups][];
		// Resetting the loaded flags makes client.loadWidgetGroup decode each group again into the
		// new grid; all four arrays share the archive's group count.
		client.loadedGroups = new boolean[groups];
	}
}
