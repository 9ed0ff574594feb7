/**
 * Holds the descriptor of the tile text zone packet, opcode 24.
 */
class TileMessageHolder {
	// Zone packet: text shown over a tile (read in CameraState.handleServerPacket). The body ends in
	// a string, so its size is a one-byte length (-1).
	static IgnoreList tileMessagePacket = new IgnoreList(24, -1);
}
