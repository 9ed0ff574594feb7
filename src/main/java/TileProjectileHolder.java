/**
 * Holds the descriptor of the tile-to-tile projectile zone packet.
 */
class TileProjectileHolder {
	// Zone packet: a projectile between two tiles, 16 bytes (read in CameraState.handleServerPacket).
	static IgnoreList tileProjectilePacket = new IgnoreList(26, 16);
}
