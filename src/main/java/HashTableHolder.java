/**
 * Holds a single static outgoing packet descriptor with a zero-byte body.
 */
public class HashTableHolder {
   // Keep-alive sent on idle connections (BufferObject). No handler gives its opcode: 220 is this
   // project's own, with no body.
   static OutgoingPacket outgoingPacket = new OutgoingPacket(220, 0);
}
