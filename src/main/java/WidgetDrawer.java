/**
 * Draws queued interface components (WidgetRenderQueue.pendingWidgets, RegionState2) in the box
 * from (left, top) to (right, bottom): each component under parentId that is not hidden, at its
 * laid-out place: its sprite, then its text in its font and colour; a container (type 0) then
 * draws its static and its dynamic children. Model components (type 6) draw nothing here, as the
 * toolkits draw no 3-D.
 */
class WidgetDrawer {
	static final void drawWidgets(int parentId, int top, byte guard, int focusedId, int bottom, int flagCount,
			boolean root, int right, int left, int guard2, Widget[] widgets) {
		GraphicsToolkit toolkit = WorldUtils.graphicsToolkit;
		if (toolkit == null || widgets == null)
			return;
		int[] clip = new int[4];
		toolkit.K(clip);
		toolkit.T(left, top, right, bottom);
		draw(toolkit, parentId, left, top, widgets);
		toolkit.KA(clip[0], clip[1], clip[2], clip[3]);
	}

	private static void draw(GraphicsToolkit toolkit, int parentId, int x, int y, Widget[] widgets) {
		for (int index = 0; index < widgets.length; index++) {
			Widget widget = widgets[index];
			if (widget == null || widget.parentId != parentId || client.isHidden(widget))
				continue;
			int left = x + widget.x;
			int top = y + widget.y;
			if (widget.spriteId != -1) {
				GLSprite sprite = (GLSprite) CachedGLSprite.spriteCache.getCached(false, widget.spriteId);
				if (sprite == null) {
					DataStore data = DataStore.load(SpriteCatalog.archive, widget.spriteId, 0);
					if (data != null) {
						sprite = toolkit.a(data, true);
						CachedGLSprite.spriteCache.put(widget.spriteId, 111, sprite);
					}
				}
				if (sprite != null)
					sprite.draw(left, top);
			}
			if (widget.fontId != -1 && widget.text != null && widget.text.length() > 0) {
				AnimationCache font = SceneDrawer.loadSprite(toolkit, (byte) 104, widget.fontId, true);
				if (font != null)
					font.drawString(top + font.font.ascent, left, widget.text, true, 0xff000000 | widget.color, -1);
			}
			if (widget.type == 0) {
				draw(toolkit, widget.id, left, top - widget.scrollY, widgets);
				if (widget.children != null)
					draw(toolkit, widget.id, left, top - widget.scrollY, widget.children);
			}
		}
	}
}
