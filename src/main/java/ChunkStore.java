/**
 * Holds the shared data chunks and the platform state they belong to.
 */
class ChunkStore {
	// The platform state the chunks were made for; another current state drops them.
	static PlatformState defaultState;
	// Data chunks kept for defaultState.
	static byte[][] chunks = new byte[0][];
}
