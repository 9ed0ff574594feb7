/**
 * Holds one shared sixteen-bucket hash table that a mode change clears.
 */
final class ActorControllerTable {
	// Cleared with ViewportLayout.viewCounter and LayoutState2.layoutCounter when the camera mode
	// changes (Node_ClanUpdate_Index.resetOnModeChange); like those counters, nothing here fills it.
	static HashTable hashTable = new HashTable(16);
}
