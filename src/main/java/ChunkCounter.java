/**
 * A holder for the shared count of chunks in use.
 */
class ChunkCounter {
	// Number of ChunkStore.chunks in use; zeroed with them when the platform state changes.
	static int count;
}
