/**
 * A clan channel as the updates change it: its settings (open or not, four rank thresholds, a
 * flag word and a value) and its members with their names, user hashes and ranks.
 */
public class ClanChat {
	// The channel the client is in (PacketParser: the full channel makes it, deltas change it).
	static ClanChat channel;
	protected boolean enabled;
	protected byte rankA;
	protected byte rankB;
	protected byte rankC;
	protected byte rankD;
	protected int flags;
	/**
	 * Stays -1 until applyValue sets a value.
	 */
	protected int settingValue = -1;
	/**
	 * Number of live members. The arrays may be longer, and the slots from memberCount on are
	 * spare.
	 */
	protected int memberCount;
	/**
	 * The three member arrays always have one length and are indexed together, one slot per
	 * member.
	 */
	protected String[] memberNames = new String[8];
	protected long[] memberHashes = new long[8];
	protected byte[] memberRanks = new byte[8];

	// Adds a member; a hash of -1 means none was sent.
	final void applyText(String name, long hash, byte guard) {
		// Full arrays double together, from 8 to 16 to 32, keeping the parallel arrays the same
		// length.
		if (memberCount == memberNames.length) {
			int size = memberCount * 2;
			memberNames = java.util.Arrays.copyOf(memberNames, size);
			memberHashes = java.util.Arrays.copyOf(memberHashes, size);
			memberRanks = java.util.Arrays.copyOf(memberRanks, size);
		}
		memberNames[memberCount] = name;
		memberHashes[memberCount] = hash;
		// A new member starts at rank 0 until applyPair sets its rank.
		memberRanks[memberCount] = 0;
		memberCount++;
	}

	// Removes the member at index; the members after it move up.
	final void applyIndex(int index, int guard) {
		// An index out of range is ignored.
		if (index < 0 || index >= memberCount)
			return;
		memberCount--;
		// Shifts the tail left by one. With 5 members, removing index 1 copies 3 entries, since
		// memberCount is already 4.
		System.arraycopy(memberNames, index + 1, memberNames, index, memberCount - index);
		System.arraycopy(memberHashes, index + 1, memberHashes, index, memberCount - index);
		System.arraycopy(memberRanks, index + 1, memberRanks, index, memberCount - index);
		// Only the name is cleared; the hash and rank slots are overwritten when the slot is
		// reused.
		memberNames[memberCount] = null;
	}

	// Sets the rank of the member at index.
	final void applyPair(byte rank, int index, int guard) {
		if (index >= 0 && index < memberCount)
			memberRanks[index] = rank;
	}

	// Sets the bits of mask in the flag word to those of value.
	final void applyMask(int mask, int guard, int value) {
		// Example: flags 1100, mask 0110 and value 0011 give (1100 & 1001) | (0011 & 0110) = 1000
		// | 0010 = 1010.
		flags = flags & ~mask | value & mask;
	}

	final void applyValue(int guard, int value) {
		settingValue = value;
	}

	// The channel's line on the console (PacketParser.readClanUpdates): each member with its rank,
	// in the channel's order. No update names the channel, so it holds no name to say.
	final String describe() {
		// With no members the line is just the prefix.
		StringBuilder line = new StringBuilder("Clan channel:");
		for (int i = 0; i < memberCount; i++)
			line.append(' ').append(memberNames[i]).append(" (rank ").append(memberRanks[i]).append(')');
		return line.toString();
	}
}
