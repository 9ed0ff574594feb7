/**
 * The chat box's message history: the last 100 messages with their type, sender and text, the
 * newest at slot (count - 1) % 100 (ErrorHolder.reportError adds them). Types: 0 a game message, 2
 * public chat, 3 a private message (PacketParser.handlePacket), 4 a list's answer, 5 a friend's
 * log-in or log-out, 109 a filtered game message.
 */
class ErrorReporter {
	static int[] types = new int[100];
	static String[] senders = new String[100];
	static String[] texts = new String[100];
	static int count;

	static final void report(String displayName, int flags, String unused, String text, String sender, int type, boolean unused2, int id, String clan) {
		int slot = count++ % texts.length;
		types[slot] = type;
		senders[slot] = sender;
		texts[slot] = text;
		// Each line shows on the console's output, a player's after the name (type 3, a private
		// message, after "From").
		Node_Console.print(sender == null || sender.length() == 0 ? text : (type == 3 ? "From " : "") + sender + ": " + text);
	}
}
