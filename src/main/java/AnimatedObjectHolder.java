/**
 * Declares one zone packet type with a fixed body size.
 */
class AnimatedObjectHolder {
	// Zone packet: starts an animation on one object (read in CameraState.handleServerPacket); 4 bytes.
	static IgnoreList animateObjectPacket = new IgnoreList(28, 4);
}
