/**
 * One packet on its way to the server: the descriptor it was made for and the buffer that holds
 * its opcode (masked by the cipher) and data (a variable-size packet writes its own length),
 * queued on a ServerConnection until flushed.
 */
class OutgoingPacketNode extends Node {
	/**
	 * Gives the opcode and the size rule that the bytes in packetBuffer were written under.
	 */
	OutgoingPacket packet;
	PacketBuffer packetBuffer;
}
