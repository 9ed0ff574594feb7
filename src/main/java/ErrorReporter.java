/**
 * The chat box's message history: the last 100 messages with their type, sender and text, the
 * newest at slot (count - 1) % 100 (ErrorHolder.reportError adds them).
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
	}
}
