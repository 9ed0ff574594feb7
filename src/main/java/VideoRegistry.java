/**
 * Maps request ids to their live TV streams.
 */
class VideoRegistry {
	// The TV streams playing, by request id (Node_OggStream.updateTvSessions).
	static HashTable streams = new HashTable(16);
}
