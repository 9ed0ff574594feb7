/**
 * One change to a clan channel as the server sends it: decoded from the packet, then applied to
 * the channel.
 */
public abstract class Node_ClanUpdate extends Node {

	/**
	 * Runs before applyToClan; each subclass reads its own fields from the buffer.
	 */
	abstract void decodeFromBuffer(Buffer buffer, byte mode);

	/**
	 * Uses the values that decodeFromBuffer read to change the given channel.
	 */
	abstract void applyToClan(ClanChat clanchat, int mode);
}
