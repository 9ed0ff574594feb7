/**
 * Holds a shared WorldEntry array reference, null until assigned elsewhere.
 */
class EntityList {
	// The entries being sorted by ObjectDefinition2.quickSortEntities.
	static WorldEntry[] entities;
}
