/**
 * Draws one interface group inside a box. Layout is done first. Drawing then runs only once the
 * group has loaded, and it uses the override widgets when there are any. The focused widget's id
 * is passed on so that the drawer can leave that widget out.
 */
final class AnimableInterfaceDrawer {
	/**
	 * Draws the interface at (x, y) in the box from (left, top) to (right, bottom), from the
	 * widgets under parentId (-1: the top-level ones): RequestCachedNode.renderWidget loads and
	 * lays them out, then WidgetDrawer draws them, leaving out the focused one (SocketConnector).
	 */
	static final void drawInterface(int left, int right, int top, int interfaceId, int guard, int x, int bottom, int parentId, int y) {
		if (interfaceId == -1)
			return; // no interface open
		// Which arguments are the box and which the origin is read from RegionState2, the one caller.
		RequestCachedNode.renderWidget(x, y, right - left, bottom - top, parentId, bottom - top, top, right - left, left, false, 0, interfaceId);
		// The layout call may start the load. While the group is not yet loaded nothing is drawn,
		// and a later frame tries again.
		if (!client.loadWidgetGroup(interfaceId, (byte) -119))
			return;
		// Override widgets for the group take precedence over the loaded grid.
		Widget[] group = WidgetCache.overrideWidgets[interfaceId] != null ? WidgetCache.overrideWidgets[interfaceId] : ObjectLoader.widgetGrid[interfaceId];
		// -1 when no widget has focus, so nothing is left out.
		int focusedId = SocketConnector.focusedWidget == null ? -1 : SocketConnector.focusedWidget.id;
		WidgetDrawer.drawWidgets(parentId, top, (byte) -77, focusedId, bottom, FlagCountState.flagCount, false, right, left, -1412584499, group);
	}
}
