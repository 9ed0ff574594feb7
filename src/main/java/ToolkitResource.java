/**
 * Rebuilds the text resources for a new toolkit. The sprite archive's group ids for the text box
 * corner, edge, background and font are looked up by name and stored in static holders. The font
 * group is then loaded through SpriteLoader2 with the given toolkit. Its two parts are handed to
 * every font holder. SpriteCatalog.archive must be set before the call, as it is read without a
 * null check.
 */
class ToolkitResource {
	/**
	 * Makes the fonts of the toolkit (after a toolkit reset): the font the files name by id
	 * (ArchiveIds.archiveId, whose metrics the loading box measures with) becomes the default
	 * font (DefaultFonts, FontMetricsHolder), the menu and label font (Fonts) and the metrics the
	 * menu and the loading box measure with (SpriteFonts, ObjectDecorDrawer). A font not yet
	 * loadable leaves the fonts as they were.
	 * The sprite and font group ids are first looked up by their names in the sprite archive (the
	 * names are this project's: the files name none); the font's metrics share its group id.
	 */
	static final void init(int guard, GraphicsToolkit toolkit) {
		SpriteGroups.clipCount = SpriteCatalog.archive.getGroupId("textbox_corner", (byte) 100);
		MenuOptions.lastOption = SpriteCatalog.archive.getGroupId("textbox_edge", (byte) 100);
		ParamTable.paramIndex = SpriteCatalog.archive.getGroupId("textbox_background", (byte) 100);
		ArchiveIds.archiveId = SpriteCatalog.archive.getGroupId("font", (byte) 100);
		// One font for every use is a choice: the files hold no other font id.
		ObjectDecorDrawer font = SpriteLoader2.load((byte) 122, toolkit, ArchiveIds.archiveId, true);
		// The group ids above are stored before this check, so they change even when the font is
		// not ready yet.
		if (font == null)
			return;
		// All six holders take the same two objects of the one loaded font, so the menu, label and
		// default text share them.
		DefaultFonts.defaultCache = font.animationCache;
		FontMetricsHolder.defaultFont = font.sprite;
		Fonts.menuFont = font.animationCache;
		Fonts.labelFont = font.animationCache;
		SpriteFonts.font = font.sprite;
		ObjectDecorDrawer.textFont = font.sprite;
	}
}
