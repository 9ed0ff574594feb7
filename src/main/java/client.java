import java.awt.Rectangle;

/**
 * The client's own members that the rest of the code calls: the interface groups (loading,
 * lookup by id, settings, the parent an interface is opened in, drawing a group's boxes) and
 * the view's tile visibility. The program's start and loop are not here.
 */
public class client {
	// Counts the vertex group nodes registered globally (at most 32).
	static int vertexGroupNodeCount;
	static int pendingCount;
	static boolean[] loadedGroups;
	// Component settings the server sets, by ((long) component id << 32) + child index.
	static HashTable componentSettings = new HashTable(512);

	/**
	 * Loads the components of an interface group once its files are at hand. The code defines no
	 * more of a component file than its place in the group, which gives the component its id.
	 */
	static final boolean loadWidgetGroup(int group, byte guard) {
		ArchiveCache2 archive = ArchiveHolder.interfaceArchive;
		if (loadedGroups == null) {
			int groups = archive.getGroupCount(-1);
			loadedGroups = new boolean[groups];
			if (ObjectLoader.widgetGrid == null)
				ObjectLoader.widgetGrid = new Widget[groups][];
		}
		if (loadedGroups[group])
			return true;
		int count = archive.getFileCount((byte) -82, group);
		for (int file = 0; file < count; file++)
			if (archive.getFile(group, file) == null)
				return false;
		Widget[] widgets = new Widget[count];
		for (int file = 0; file < count; file++) {
			widgets[file] = new Widget();
			widgets[file].id = (group << 16) + file;
		}
		ObjectLoader.widgetGrid[group] = widgets;
		loadedGroups[group] = true;
		return true;
	}

	/**
	 * The component with the given id (interface in the top 16 bits), or null.
	 */
	static final Widget getWidget(int id, int guard) {
		int group = id >> 16;
		int file = id & 0xffff;
		if (group < 0 || !loadWidgetGroup(group, (byte) -119))
			return null;
		Widget[] widgets = ObjectLoader.widgetGrid[group];
		return file < widgets.length ? widgets[file] : null;
	}

	static final FlagsNode getSettings(Widget widget) {
		FlagsNode settings = (FlagsNode) componentSettings.get(((long) widget.id << 32) + widget.childIndex, true);
		return settings != null ? settings : widget.settings;
	}

	static final boolean isHidden(Widget widget) {
		return widget.hidden;
	}

	/**
	 * The component the widget's interface is opened in, for a top-level component; else null.
	 */
	static final Widget getDynamicParent(Widget widget) {
		if (widget.parentId != -1)
			return null;
		int interfaceId = widget.id >>> 16;
		HashTableIterator iterator = new HashTableIterator(ModelLoader2.sharedTable);
		for (OpenInterfaceNode node = (OpenInterfaceNode) iterator.first(5); node != null; node = (OpenInterfaceNode) iterator.next(-63))
			if (node.interfaceId == interfaceId)
				return getWidget((int) node.key, 115);
		return null;
	}

	/**
	 * Lays out an interface group in the box at x, y: the components under parentId that are not
	 * hidden, containers with their static and dynamic children and the interface opened in them
	 * (scrolled by the container). Each top-level component of the root group gets the next clip
	 * slot, holding its screen box for the redraw code.
	 */
	static final void openWidget(Widget[] group, int parentId, int y, int viewportHeight, int cameraX, int cameraY, int layer, int status, int height, int width, int viewportWidth, int x) {
		if (parentId == -1)
			ClipRegions.unusedCounter = 0;
		layOut(group, parentId, x, y, parentId == -1);
	}

	private static void layOut(Widget[] group, int parentId, int x, int y, boolean root) {
		for (int index = 0; index < group.length; index++) {
			Widget widget = group[index];
			if (widget == null || widget.parentId != parentId || isHidden(widget))
				continue;
			int left = x + widget.x;
			int top = y + widget.y;
			if (root && ClipRegions.unusedCounter < ClipAnimable.rectangles.length) {
				widget.slot = ClipRegions.unusedCounter++;
				if (ClipAnimable.rectangles[widget.slot] == null)
					ClipAnimable.rectangles[widget.slot] = new Rectangle();
				ClipAnimable.rectangles[widget.slot].setBounds(left, top, widget.width, widget.height);
			}
			if (widget.type == 0) {
				int innerTop = top - widget.scrollY;
				layOut(group, widget.id, left, innerTop, false);
				if (widget.children != null)
					layOut(widget.children, widget.id, left, innerTop, false);
				OpenInterfaceNode node = (OpenInterfaceNode) ModelLoader2.sharedTable.get(widget.id, true);
				if (node != null && loadWidgetGroup(node.interfaceId, (byte) -119))
					layOut(ObjectLoader.widgetGrid[node.interfaceId], -1, left, innerTop, false);
			}
		}
	}

	/**
	 * Whether the tile is in the view's visible set (the tiles around the camera's tile).
	 */
	static final boolean isTileVisible(int x, int plane, int y, int guard) {
		boolean[][][] tiles = CharDefinitionLoader.walkableFlags;
		int range = Node_ClanUpdate_Value.unusedCounterB;
		int viewX = x - CameraState.tileX + range;
		int viewY = y - DisplayListHandle.unusedCount + range;
		if (tiles == null || plane < 0 || plane >= tiles.length || viewX < 0 || viewY < 0 || viewX >= tiles[plane].length || viewY >= tiles[plane][viewX].length)
			return false;
		return tiles[plane][viewX][viewY];
	}

	/**
	 * A line on the client's state for error reports.
	 */
	final String describe(int guard) {
		return "state " + ClientGlobals.gameState + ", toolkit " + (WorldUtils.graphicsToolkit == null ? "none" : WorldUtils.graphicsToolkit.getClass().getName());
	}
}
