/**
 * Holds one static byte for each of 2048 player slots, all zero at start.
 */
class MovementCachedNode {
	// Movement type last read for each player slot, reused by updates without a movement block.
	static byte[] movementTypes = new byte[2048];
}
