/**
 * Reads two switches from system properties once, at class load: RSA stays on unless the property
 * is exactly "false", and debug is on only for "true" in any letter case.
 */
final class PacketSettings {

	/**
	 * Whether the login block is RSA-encrypted before it is sent; -Dclient.rsa=false sends it in
	 * the clear (for the stand-in server, which has no private key for the client's modulus).
	 */
	static boolean rsaEnabled = !"false".equals(System.getProperty("client.rsa"));

	/** Prints each outgoing opcode when set (-Dclient.debugPackets=true). */
	static boolean isDebug = Boolean.getBoolean("client.debugPackets");
}
