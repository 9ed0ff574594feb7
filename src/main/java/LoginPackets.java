/**
 * Makes a bare outgoing packet node with a new PacketBuffer of size 5000 and nothing else set.
 */
public class LoginPackets {
   /**
    * An empty packet node for a message that writes its own type byte and length, as the login
    * and chat setup messages do; no opcode and no cipher. Any guard other than 32347 gives null.
    */
   static final OutgoingPacketNode create(int guard) {
      if (guard != 32347) {
         return null;
      }
      OutgoingPacketNode node = new OutgoingPacketNode();
      node.packetBuffer = new PacketBuffer(5000);
      return node;
   }
}
