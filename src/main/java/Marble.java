/**
 * Holds one shared IncomingPacket, created once when the class initialises.
 */
public class Marble {
   // Server packet 36 (its slot in PacketRegistry.buildPacketTable). No file reads its body, so
   // its length comes framed as a two-byte prefix (-2).
   static IncomingPacket incomingPacket = new IncomingPacket(36, -2);
}
