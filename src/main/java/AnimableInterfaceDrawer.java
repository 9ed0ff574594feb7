final class AnimableInterfaceDrawer {
	/**
	 * Draws the interface at (x, y) in the box from (left, top) to (right, bottom), from the
	 * widgets under parentId (-1: the top-level ones), through RequestCachedNode.renderWidget.
	 */
	static final void drawInterface(int left, int right, int top, int interfaceId, int guard, int x, int bottom, int parentId, int y) {
		if (interfaceId == -1)
			return; // no interface open
		// Which arguments are the box and which the origin is read from RegionState2, the one caller.
		RequestCachedNode.renderWidget(x, y, right - left, bottom - top, parentId, bottom - top, top, right - left, left, false, 0, interfaceId);
	}
}
