/**
 * Holds a client key drawn once at class load, below 1e11, and the login display flags.
 */
class ClientInfo {
	// Key of this client installation, sent with the session key (ClientSession.getBuffer).
	static long clientKey = (long) (Math.random() * 9.9999999999E10);
	// Display settings sent at login (LoginSender.sendLogin).
	static int displayFlags;
}
