/**
 * The right-click menu. Every entry (MenuEntryCachedNode) is in menuEntries in the order it was
 * added, and in the group of its target's name; the groups are in menuGroups, found by name key
 * in nameGroups. PlayerSync.lastAnimation counts the entries and TextureLoader2.frameCount the
 * groups. The statics below hold the one menu state that the add (ByteNoiseGenerator), lay-out
 * (TextureLoader, FileLoader), draw (ViewportLayout, MobileCachedNode), select (RenderStateUtil)
 * and reset (ResourceNodeHeap) code read: whether the menu is open and grouped, its box
 * (x in DefinitionCache.sharedCount) and the box of the open group's sub-menu (y in
 * CompressionDecoder.tickCounter).
 */
public class MenuGroup extends CachedNode {
	static NodeList menuEntries = new NodeList();
	static CameraConstants menuGroups = new CameraConstants();
	static HashTable nameGroups = new HashTable(16);
	// Groups of a closed menu kept for reuse, by the name key of their first entry.
	static ResourceCache groupCache = new ResourceCache(16);
	/**
	 * The group whose sub-menu is shown. It is null when there is none, and both close methods set
	 * it back to null.
	 */
	static MenuGroup openGroup;
	/**
	 * While this is true, addEntry and resetEntries return at once and leave the entries as they
	 * are.
	 */
	static boolean open;
	static boolean grouped;
	static boolean wideRows;
	static int menuY;
	static int menuWidth;
	static int menuHeight;
	static int subX;
	static int subWidth;
	static int subHeight;

	protected String name;
	protected CameraConstants entries = new CameraConstants();
	protected int entryCount;
	protected int age;

	/**
	 * Adds an entry to the menu: the option and its target's name, the cursor, the action code,
	 * an icon (-1 none), the two int arguments and the key of what it acts on, which also groups
	 * the target's entries. A standalone entry gets a group of its own.
	 */
	static final void addEntry(int icon, boolean queued, int argA, int argB, boolean highlight, boolean marker, boolean standalone, int cursor, String option, String target, int argC, long key, int opcode) {
		// An open menu keeps the entries it was opened with (resetEntries).
		if (open)
			return;
		// Building the entry's place in menuEntries and in the groups is left to
		// ByteNoiseGenerator.resolveCachedNode, so entries added here reach the menu the same way
		// the Cancel entry does.
		ByteNoiseGenerator.resolveCachedNode(new MenuEntryCachedNode(option, target, cursor, opcode, icon, key, argA, argB, highlight, marker, key, standalone), false);
	}

	/**
	 * While the menu is closed, starts the tick's entries anew (the reset of ResourceNodeHeap)
	 * with the Cancel entry of TextureLoader.createTooltipNode, the menu's bottom row.
	 */
	static final void resetEntries() {
		// Without this check, the entries under an open menu would be replaced while it is shown.
		if (open)
			return;
		// The clear comes first, so the Cancel entry added next is the first entry of the new
		// list.
		ResourceNodeHeap.clearCachedNodes(54);
		// The Cancel entry is made before it is resolved, so it is ready when it is added.
		TextureLoader.createTooltipNode(-30);
		ByteNoiseGenerator.resolveCachedNode(TooltipState.defaultEntry, false);
	}

	// Closes the menu with its open group.
	static final void closeMenu(byte guard) {
		// Both fields are cleared, so a later open starts with no sub-menu shown.
		open = false;
		openGroup = null;
	}

	// Closes the open group's sub-menu; the menu stays open.
	static final void closeSubMenu(int guard) {
		openGroup = null;
	}

	/**
	 * A new group starts with an empty entry list and an entryCount of 0.
	 */
	MenuGroup(String name) {
		this.name = name;
	}

	/**
	 * Adds an entry to the group. True when the group was empty, so the caller lists it.
	 */
	final boolean add(byte guard, MenuEntryCachedNode entry) {
		// A group counts as empty when its list has no head. Its old count is then dropped, and
		// counting starts again from 1.
		boolean wasEmpty = entries.head(true) == null;
		if (wasEmpty)
			entryCount = 0;
		// No check is made for an entry already in the list, so every call adds one and raises the
		// count by one.
		entries.add(entry, true);
		entryCount++;
		return wasEmpty;
	}
}
