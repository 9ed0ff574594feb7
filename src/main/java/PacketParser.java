import java.io.IOException;

/**
 * Base of the toolkits' model-data objects (ba extends it), and home of the incoming packet
 * reader.
 */
class PacketParser {
	private static IncomingPacket[] packets;

	/**
	 * Reads the next packet from connection once all of it has arrived: the opcode unmasked by the
	 * cipher, the length for variable-size packets, then the data into connection.packetBuffer,
	 * where the packet's handler reads it; lastPacket then names it. Returns false while no whole
	 * packet is waiting.
	 */
	static final boolean processPacket(ServerConnection connection, byte guard) throws IOException {
		BufferedConnection stream = connection.stream;
		PacketBuffer buffer = connection.packetBuffer;
		if (stream == null) {
			return false;
		}
		if (packets == null) {
			packets = PacketRegistry.buildPacketTable(-83);
		}
		if (connection.currentPacket == null) {
			if (stream.available(0) < 1) {
				return false;
			}
			buffer.position = 0;
			stream.readFully(0, buffer.buffer, 1, 24322);
			if (buffer.isBigOpcode()) {
				stream.readFully(1, buffer.buffer, 1, 24322);
			}
			buffer.position = 0;
			int opcode = buffer.readOpcode();
			if (opcode < 0 || opcode >= packets.length || packets[opcode] == null) {
				throw new IOException("Unknown packet " + opcode);
			}
			connection.currentPacket = packets[opcode];
			connection.packetSize = connection.currentPacket.size;
		}
		if (connection.packetSize == -1) {
			if (stream.available(0) < 1) {
				return false;
			}
			stream.readFully(0, buffer.buffer, 1, 24322);
			connection.packetSize = buffer.buffer[0] & 0xff;
		}
		if (connection.packetSize == -2) {
			if (stream.available(0) < 2) {
				return false;
			}
			stream.readFully(0, buffer.buffer, 2, 24322);
			buffer.position = 0;
			connection.packetSize = buffer.readUnsignedShort();
		}
		if (stream.available(0) < connection.packetSize) {
			return false;
		}
		buffer.position = 0;
		stream.readFully(0, buffer.buffer, connection.packetSize, 24322);
		connection.timeoutCounter = 0;
		connection.thirdLastPacket = connection.secondLastPacket;
		connection.secondLastPacket = connection.lastPacket;
		connection.lastPacket = connection.currentPacket;
		connection.currentPacket = null;
		return true;
	}
}
