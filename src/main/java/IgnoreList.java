/**
 * Descriptor of a zone packet (CameraState.handleServerPacket): its id among the zone packets
 * and its size in bytes, -1 for a length sent in one byte. Also holds the count of the player's
 * ignore list.
 */
class IgnoreList {
	// Names on the ignore list (CacheLoader's arrays hold them).
	static int ignoreCount;
	int id;
	/**
	 * A fixed size of 4 means four bytes always follow, while -1 means a length byte comes first.
	 */
	int size;

	IgnoreList(int id, int size) {
		this.id = id;
		this.size = size;
	}
}
