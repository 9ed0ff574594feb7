class CameraOpcodes {
	// Camera pitch and yaw, two little-endian shorts (Texture3D).
	static OutgoingPacket cameraAngleOpcode = new OutgoingPacket(203, 4);
}
