/**
 * Holds one incoming packet descriptor, built once when the class loads.
 */
public class Kelp {
   // Server packet 17 (its slot in PacketRegistry.buildPacketTable). No file reads its body, so
   // its length comes framed as a two-byte prefix (-2).
   static IncomingPacket incomingPacket = new IncomingPacket(17, -2);
}
