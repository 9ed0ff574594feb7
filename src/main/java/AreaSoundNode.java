/**
 * Holds one shared zone packet descriptor in a static field, created once when the class loads.
 */
class AreaSoundNode {
	// Zone packet: an area sound on a tile of the current chunk (read in CameraState.handleServerPacket);
	// 8 bytes, the bytes the handler reads. Zone ids 0 to 13 are the first commit's; 20 and up are new.
	static IgnoreList areaSoundPacket = new IgnoreList(27, 8);
}
