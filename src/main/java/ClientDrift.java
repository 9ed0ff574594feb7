/**
 * Holds two shared statics: the camera drift on X and a two-byte outgoing packet definition.
 */
class ClientDrift {
	// Camera drift on X, stepping by DriftSpeeds.smoothMode and turning at -50 and 50.
	static int cameraDriftX;
	// Result of the host lookup of the game server: its time in milliseconds as a short.
	static OutgoingPacket lookupResultOpcode = new OutgoingPacket(241, 2);
}
