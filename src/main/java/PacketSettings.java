final class PacketSettings {

	/** Whether the login block is RSA-encrypted before it is sent. */
	static boolean rsaEnabled = true;

	/** Prints each outgoing opcode when set (-Dclient.debugPackets=true). */
	static boolean isDebug = Boolean.getBoolean("client.debugPackets");
}
