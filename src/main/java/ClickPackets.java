class ClickPackets {
	// Mouse click: a short of button bit and time since the last click, an int of y << 16 | x.
	static OutgoingPacket mouseClickOpcode = new OutgoingPacket(240, 6);
}
