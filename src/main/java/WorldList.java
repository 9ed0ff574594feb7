/**
 * Holds the last fetched world list; empty before any fetch.
 */
class WorldList {
	// The worlds of the last world list, in id order (WorldListLoader).
	static WorldEntry[] worlds = new WorldEntry[0];
}
