/**
 * Ends the session when an incoming packet cannot be read, by going through the disconnect
 * handler.
 */
class MessageHandler {
	/**
	 * Ends the session after a packet the client cannot read (an unknown type, a decoding error):
	 * the connection is dropped as a lost one and the client goes back to the login screen.
	 */
	static final void showMessage(int reason, boolean guard) {
		// The reason (2 from both callers) selects no message the files define; it is not kept.
		Disconnector.handleDisconnect((byte) -45);
	}
}
