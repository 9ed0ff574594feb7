import java.io.IOException;

/**
 * A session with the server over a BufferedConnection: packets are queued and flushed together,
 * incoming ones are read into packetBuffer with their opcodes unmasked by the cipher.
 */
class ServerConnection {
	BufferedConnection stream;
	IsaacCipher isaacCipher;
	PacketBuffer packetBuffer = new PacketBuffer(15000);
	private PacketBuffer outBuffer = new PacketBuffer(5000);
	private NodeList queue = new NodeList();
	IncomingPacket currentPacket;
	IncomingPacket lastPacket;
	IncomingPacket secondLastPacket;
	IncomingPacket thirdLastPacket;
	int packetSize;
	// Ticks since a packet came in; the game tick disconnects past 750.
	int timeoutCounter;
	// Ticks since a packet went out; a keep-alive is sent past 50.
	int keepAliveCounter;
	boolean closed;

	/** Queues node to go out with the next flush. */
	final void queuePacket(OutgoingPacketNode node, int guard) {
		this.queue.pushTail(node, 0);
		this.keepAliveCounter = 0;
	}

	/** Drops every queued packet. */
	final void clearPending(int guard) {
		this.queue.clearList((byte) -84);
	}

	/** Sends every queued packet in one write. */
	final void flush(int guard) throws IOException {
		if (this.stream == null || this.closed) {
			this.clearPending(0);
			return;
		}
		this.outBuffer.position = 0;
		for (;;) {
			OutgoingPacketNode node = (OutgoingPacketNode) this.queue.popHead(127);
			if (node == null) {
				break;
			}
			int length = node.packetBuffer.position;
			if (this.outBuffer.position + length > this.outBuffer.buffer.length) {
				this.stream.queueBytes(0, 1, this.outBuffer.buffer, this.outBuffer.position);
				this.outBuffer.position = 0;
			}
			if (length > this.outBuffer.buffer.length) {
				this.stream.queueBytes(0, 1, node.packetBuffer.buffer, length);
			} else {
				System.arraycopy(node.packetBuffer.buffer, 0, this.outBuffer.buffer, this.outBuffer.position, length);
				this.outBuffer.position += length;
			}
		}
		if (this.outBuffer.position > 0) {
			this.stream.queueBytes(0, 1, this.outBuffer.buffer, this.outBuffer.position);
		}
	}

	/** Writes this machine's details into a login block (LoginSender.sendLogin). */
	static final void writeMachineInfo(PacketBuffer buffer) {
		ClientInfoHolder.clientInfo.encodeSystemInfo(buffer);
	}
}
