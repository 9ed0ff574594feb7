/**
 * Descriptor of a packet to the server: its opcode and its size in bytes, -1 for a length written
 * in one byte after the opcode and -2 for one written in two bytes.
 */
class OutgoingPacket {
	/**
	 * The opcode is written first in the packet's buffer, ahead of any length prefix.
	 */
	int opcode;
	int size;

	/**
	 * The pair is stored as given; nothing checks that size is -2, -1 or a body length of 0 or
	 * more.
	 */
	OutgoingPacket(int opcode, int size) {
		this.opcode = opcode;
		this.size = size;
	}

	/**
	 * Applies the body part angles of a player update block (mask 32): four angles (0 to 16383,
	 * -1 for the actor's own facing) that Projectile reads as Actor.partAngles.
	 */
	static final void applyIconUpdate(int guard, Player player, int value, boolean keepOld, int[] angles) {
		// That these are the part angles is a reading: they are the one 4-slot, -1-for-none
		// value nothing else writes. The trailing byte (value) has no reader in the code.
		player.partAngles = angles;
	}
}
