/**
 * Descriptor of a zone packet (CameraState.handleServerPacket): its id among the zone packets
 * and its size in bytes, -1 for a length sent in one byte. Also holds the counts of the player's
 * friends and ignore lists.
 */
class IgnoreList {
	// Names on the ignore list (CacheLoader's arrays hold them).
	static int ignoreCount;
	// Names on the friends list.
	static int count;
	int id;
	int size;

	IgnoreList(int id, int size) {
		this.id = id;
		this.size = size;
	}
}
