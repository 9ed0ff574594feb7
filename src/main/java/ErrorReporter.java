/**
 * The chat box's message history: the last 100 messages as EntityTypeB entries, the newest at slot
 * (count - 1) % 100 (ErrorHolder.reportError adds them). An entry holds reportError's values in
 * its order: the sender's name (textA), display name (textB), text (textC), full name (textD), code
 * (id), flags (priority) and type (level). Types: 0 a game message, 2 public chat, 3 a private
 * message (PacketParser.handlePacket), 4 a list's answer, 5 a friend's log-in or log-out, 109 a
 * filtered game message.
 */
class ErrorReporter {
	static EntityTypeB[] entries = new EntityTypeB[100];
	/**
	 * The total of messages reported so far, never reset here; it is read with % 100 for the ring
	 * position.
	 */
	static int count;

	/**
	 * Records one chat line in the ring, reusing the entry object already in its slot, and echoes
	 * the line to the console. A null or empty sender prints the text alone.
	 */
	static final void report(String displayName, int flags, String unused, String text, String sender, int type, boolean unused2, int id, String clan) {
		// count keeps rising and the modulo wraps it, so the 101st message (count 100) lands in
		// slot 0 over the oldest.
		int slot = count++ % entries.length;
		// The oldest entry is used again, stamped anew.
		if (entries[slot] == null)
			entries[slot] = new EntityTypeB(flags, id, clan, sender, displayName, unused, type, text);
		else
			entries[slot].setValues(sender, unused, id, clan, type, displayName, flags, (byte) -86, text);
		// Each line shows on the console's output, a player's after the name (type 3, a private
		// message, after "From").
		Node_Console.print(sender == null || sender.length() == 0 ? text : (type == 3 ? "From " : "") + sender + ": " + text);
	}
}
