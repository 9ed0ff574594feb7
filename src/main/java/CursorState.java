/**
 * Keeps no state: it reads MenuGroup on every call and casts the last node to MenuEntryCachedNode,
 * so a node of any other type would fail the cast.
 */
class CursorState {
	/**
	 * The cursor of the option a left click would take: the last menu entry added, while the
	 * menu is closed. -1 when the menu is open or empty.
	 */
	static final int getCursorId(int unused) {
		if (MenuGroup.open)
			return -1;
		MenuEntryCachedNode entry = (MenuEntryCachedNode) MenuGroup.menuEntries.getLastNode((byte) -69);
		return entry == null ? -1 : entry.id;
	}
}
