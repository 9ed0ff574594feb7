/**
 * Adds a chat line through ErrorHolder.reportError, passing only the message and a type of 0 or
 * 109.
 */
class ChatMessages {
	/**
	 * Puts a message in the chat box as a game message (type 0), with no sender. filtered marks
	 * it as one the chat filter may hide (type 109).
	 */
	static final void sendChatMessage(byte unused, String message, boolean filtered, int sender, int clan) {
		ErrorHolder.reportError("", 0, "", message, -1, "", filtered ? 109 : 0);
	}
}
