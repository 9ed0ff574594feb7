/**
 * Declares one shared outgoing packet definition, opcode 203, with a fixed four-byte body.
 */
class CameraOpcodes {
	// Camera pitch and yaw, two little-endian shorts (Texture3D). No handler names the
	// opcode: 203 is this project's own.
	static OutgoingPacket cameraAngleOpcode = new OutgoingPacket(203, 4);
}
