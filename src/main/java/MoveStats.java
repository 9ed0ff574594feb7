/**
 * Holds one static counter, movePacketCount, which starts at 0.
 */
class MoveStats {
	static int movePacketCount;
}
