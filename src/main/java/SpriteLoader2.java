/**
 * Makes the replacement node when a cache entry changes kind (DefaultSpriteLoader2 makes a plain
 * copy); and the loaders of fonts and menu frames the UI uses.
 */
abstract class SpriteLoader2 {

	/**
	 * Given the old node, a subclass returns the node to store in its place.
	 */
	abstract CachedEntryNode replaceNode(CachedEntryNode node, byte guard);

	/**
	 * The font of file id: metrics from the font archive, glyphs from the sprite archive, and
	 * the toolkit's renderer of them. Null while either is missing.
	 */
	static final ObjectDecorDrawer load(byte guard, GraphicsToolkit toolkit, int id, boolean antialias) {
		// Metrics and glyphs come from two archives under the same id, so one font's files share
		// one id across both.
		CameraReset2 metrics = LoginSender.decodeRecord((byte) -107, id, ArchiveHolder.archiveCache);
		DataStore[] glyphs = DataStore.openStores(SpriteCatalog.archive, id);
		if (metrics == null || glyphs == null) {
			return null;
		}
		return new ObjectDecorDrawer(metrics, toolkit.a(metrics, glyphs, antialias));
	}

	/** The frame of a menu: its outline and the line under the title bar. */
	static final void drawSprite(int x, GraphicsToolkit toolkit, int height, int guard, int titleHeight, int y, int width) {
		// 0xff000000 is opaque black, and the title line lies titleHeight below the top edge y.
		toolkit.e(x, y, width, height, 0xff000000, 0);
		toolkit.drawHLine(y + titleHeight, x, 0xff000000, 0, width);
	}
}
