/**
 * Draws interface components in the box from (left, top) to (right, bottom): each component under
 * parentId that is not hidden, at its laid-out place: a filled box (type 3) in its colour, its
 * sprite, its item's icon (ItemDefinitionLoader.getItemSpriteWithStack), the minimap (type 8),
 * then its text in its font and colour; a container (type 0) then draws its static and its
 * dynamic children. The frame draws the root interface so (AnimableInterfaceDrawer); the
 * component focusedId (the one dragged, SocketConnector.focusedWidget) is left out there and
 * queued with its group (WidgetRenderQueue), which RegionState2 then draws over the rest, it
 * alone. Model components (type 6) draw nothing here, as the toolkits draw no 3-D.
 */
class WidgetDrawer {
	/**
	 * Counts the calls to drawWidgets that reach the drawing step; the recursion inside draw does
	 * not add to it.
	 */
	static int drawCount;
	// The local player's and the other actors' marks on the minimap (a choice: the tree names no
	// sprite for them).
	static GLSprite playerMark;
	/**
	 * Made together with playerMark and minimapMask on the first minimap drawn, and kept from then
	 * on.
	 */
	static GLSprite actorMark;
	// The minimap's box as the mask its image and marks are drawn through (GraphicsToolkit.createMask).
	static AbstractCameraState minimapMask;

	/**
	 * Draws the components under parentId inside the box from (left, top) to (right, bottom); the
	 * box's corner is also the origin their x and y count from. The toolkit's clip is read into
	 * four ints first and put back afterwards, so the caller finds its clip unchanged. Nothing is
	 * drawn without a toolkit or an array.
	 */
	static final void drawWidgets(int parentId, int top, byte guard, int focusedId, int bottom, int flagCount,
			boolean focusedOnly, int right, int left, int guard2, Widget[] widgets) {
		GraphicsToolkit toolkit = WorldUtils.graphicsToolkit;
		if (toolkit == null || widgets == null)
			return;
		drawCount++;
		int[] clip = new int[4];
		toolkit.K(clip);
		toolkit.T(left, top, right, bottom);
		draw(toolkit, parentId, left, top, widgets, focusedId, focusedOnly);
		toolkit.KA(clip[0], clip[1], clip[2], clip[3]);
	}

	// focusedOnly: RegionState2's pass over the queued group, which draws the focused component
	// alone; the frame's pass leaves it out (-1: none).
	private static void draw(GraphicsToolkit toolkit, int parentId, int x, int y, Widget[] widgets, int focusedId, boolean focusedOnly) {
		for (int index = 0; index < widgets.length; index++) {
			Widget widget = widgets[index];
			if (widget == null || widget.parentId != parentId || client.isHidden(widget))
				continue;
			// Trace with focusedId 5. In the frame pass, component 5 queues this array and its
			// parent and is skipped, while component 6 is drawn. In the focused pass, 5 is drawn
			// and 6 is skipped. With focusedId -1 the focused pass draws nothing at all.
			if (focusedOnly != (focusedId != -1 && widget.id == focusedId)) {
				if (!focusedOnly) {
					WidgetRenderQueue.pendingWidgets = widgets;
					WidgetParentState.widgetParentId = parentId;
				}
				continue;
			}
			// The place is the parent's origin plus the offset; a container's origin already has
			// its scroll taken off.
			int left = x + widget.x;
			int top = y + widget.y;
			// Drawing order is box, sprite, item icon, minimap, then text, so each later part lies
			// over the earlier ones.
			if (widget.type == 3)
				toolkit.fillRect(left, 0, 0xff000000 | widget.color, widget.width, top, widget.height);
			if (widget.spriteId != -1) {
				GLSprite sprite = (GLSprite) CachedGLSprite.spriteCache.getCached(false, widget.spriteId);
				// On a cache miss the sprite is built from the sprite archive and cached. While
				// its data is not loaded nothing is drawn, and the next frame tries again.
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
			if (widget.itemId != -1 && StandardSprite.itemLoader != null) {
				// An inventory slot's icon: outlined (1), its amount shown unless 1 (mode 2).
				GLSprite icon = StandardSprite.itemLoader.getItemSpriteWithStack(0, false, 2, false, toolkit, 1, toolkit, 1,
						DefaultFonts.defaultCache, null, widget.itemId, 0);
				if (icon != null)
					icon.draw(left, top);
			}
			if (widget.type == 8)
				drawMinimap(toolkit, widget, left, top);
			if (widget.fontId != -1 && widget.text != null && widget.text.length() > 0) {
				// The baseline goes ascent pixels below the top, so the top of the text lines up
				// with the component's top.
				AnimationCache font = SceneDrawer.loadSprite(toolkit, (byte) 104, widget.fontId, true);
				if (font != null)
					font.drawString(top + font.font.ascent, left, widget.text, true, 0xff000000 | widget.color, -1);
			}
			// Children come after the component's own drawing, so they lie over it, and they are
			// clipped to its box.
			if (widget.type == 0) {
				// In the focused pass the whole subtree of the focused container is drawn, since
				// -1 filters nothing out. In the frame pass the focused id is passed down, so a
				// focused child is queued instead of drawn.
				int inner = focusedOnly ? -1 : focusedId;
				int[] clip = new int[4];
				toolkit.K(clip);
				toolkit.T(left, top, left + widget.width, top + widget.height);
				// Static children from the same array come first, then the dynamic ones, then an
				// opened interface, each set drawn over the one before.
				draw(toolkit, widget.id, left, top - widget.scrollY, widgets, inner, false);
				if (widget.children != null)
					draw(toolkit, widget.id, left, top - widget.scrollY, widget.children, inner, false);
				// then the interface opened in it, as client.layOut lays it out
				OpenInterfaceNode node = (OpenInterfaceNode) ModelLoader2.sharedTable.get(widget.id, true);
				// An opened interface whose files are not all present is left out of this frame.
				if (node != null && client.loadWidgetGroup(node.interfaceId, (byte) -119))
					draw(toolkit, -1, left, top - widget.scrollY, ObjectLoader.widgetGrid[node.interfaceId], inner, false);
				// Restores the clip that was saved for this container before moving on to its
				// siblings.
				toolkit.KA(clip[0], clip[1], clip[2], clip[3]);
			}
		}
	}

	/**
	 * The scene's minimap image (MinimapHolder.minimapSprite, 4 pixels a tile, north up) in the
	 * component's box, centred on the local player and turned and scaled with the camera as
	 * EntityNode.drawRotatedSprite places the marks on it: the other actors in view (the players,
	 * then the NPCs), then the local player at the centre.
	 */
	private static void drawMinimap(GraphicsToolkit toolkit, Widget widget, int left, int top) {
		GLSprite map = MinimapHolder.minimapSprite;
		Player player = Texture.localPlayer;
		if (map == null || player == null)
			return;
		// Yaw plus the drift offset, wrapped by the mask to 0..16383 so it indexes the trig
		// tables; stateMode 4 drops both the drift and the extra zoom.
		int angle = (int) CachedRotation.yaw + (ToneSynthesizerSimple.stateMode == 4 ? 0 : MinimapDrift.angleOffset) & 0x3fff;
		// A larger zoom shrinks the map. For example, scale 256 gives zoom 512, which halves sin
		// and cos and so halves every corner's distance from the centre.
		int zoom = ToneSynthesizerSimple.stateMode == 4 ? 256 : 256 + VolumeControl.scale;
		float sin = TrigTables.sine[angle] * 256.0F / zoom / 16384.0F;
		float cos = TrigTables.cosine[angle] * 256.0F / zoom / 16384.0F;
		// The player's pixel in the image: the scene's tile 0 starts at x 48, and its row 0 ends at y 464.
		float px = 48 + player.x / 128.0F;
		// Image y grows downward while z grows northward, hence the subtraction; for example, z
		// 6400 gives py 464 - 50 = 414.
		float py = 464 - player.z / 128.0F;
		float cx = left + widget.width / 2.0F;
		float cy = top + widget.height / 2.0F;
		float[] corners = new float[6];
		// Corners 0, 1 and 2 are the image's top-left, top-right and bottom-left; three corners
		// fix the parallelogram that drawTransformed fills. dx and dy are each corner's offset
		// from the player's pixel, with dy counted upward; they are turned by the angle and placed
		// around (cx, cy). Where sin is 0, the image lands unturned with (px, py) at the centre.
		for (int corner = 0; corner < 3; corner++) {
			float dx = (corner == 1 ? map.getWidth() : 0) - px;
			float dy = py - (corner == 2 ? map.getHeight() : 0);
			corners[corner * 2] = cx + dy * sin + dx * cos;
			corners[corner * 2 + 1] = cy - (dy * cos - dx * sin);
		}
		int[] clip = new int[4];
		toolkit.K(clip);
		toolkit.T(left, top, left + widget.width, top + widget.height);
		// The marks and the mask are made on the first minimap drawn. The mask keeps that
		// component's width and height, with every row starting at 0 and running the full width.
		if (playerMark == null) {
			int[] lengths = new int[widget.height];
			java.util.Arrays.fill(lengths, widget.width);
			minimapMask = toolkit.createMask(widget.width, widget.height, new int[widget.height], lengths);
			playerMark = toolkit.createSprite((byte) 0, 3, 3, 3, 0, new int[] {-1, -1, -1, -1, -1, -1, -1, -1, -1});
			actorMark = toolkit.createSprite((byte) 0, 3, 3, 3, 0, new int[] {-256, -256, -256, -256, -256, -256, -256, -256, -256});
		}
		map.drawTransformed(corners[0], corners[1], corners[2], corners[3], corners[4], corners[5], 1, minimapMask, left, top);
		// Offsets are in whole tiles, truncated toward zero: 300 units east gives 2.
		for (int i = 0; i < ScreenCounter.screenCount; i++) {
			Player other = PlayerStore.players[ScreenList.screenIndicies[i]];
			if (other != null && other != player)
				EntityNode.drawRotatedSprite(widget, left, (other.x - player.x) / 128, actorMark, (other.z - player.z) / 128,
						(byte) 10, minimapMask, top);
		}
		for (int i = 0; i < LayoutState2.localNpcCount; i++) {
			NpcNode node = (NpcNode) NpcTableHolder.npcTable.get(SocketConnector.localNpcIndices[i], true);
			if (node != null && node.linkedNpc != null)
				EntityNode.drawRotatedSprite(widget, left, (node.linkedNpc.x - player.x) / 128, actorMark, (node.linkedNpc.z - player.z) / 128,
						(byte) 10, minimapMask, top);
		}
		// The local player goes last, at offset 0, so its mark is drawn over the others.
		EntityNode.drawRotatedSprite(widget, left, 0, playerMark, 0, (byte) 10, minimapMask, top);
		// Puts back the clip saved before the minimap narrowed it to the component's box.
		toolkit.KA(clip[0], clip[1], clip[2], clip[3]);
	}
}
