/**
 * Shared menu tooltip state: the closing Cancel entry, the menu's first entry, and a keep-shown
 * flag.
 */
class TooltipState {
	// The "Cancel" entry every menu ends with (TextureLoader).
	static MenuEntryCachedNode defaultEntry;
	// First entry of the open menu, for the tooltip (RenderStateUtil).
	static MenuEntryCachedNode headEntry;
	// Keeps the tooltip shown when the mouse leaves its entry.
	static boolean keepTooltip;
}
