/**
 * Holds one shared zone packet descriptor, created once at class load.
 */
class AreaEffectHolder {
	// Zone packet: an area effect on a tile of the current chunk (read in CameraState.handleServerPacket); 8 bytes.
	static IgnoreList areaEffectPacket = new IgnoreList(23, 8);
}
