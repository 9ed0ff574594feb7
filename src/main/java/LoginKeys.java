public class LoginKeys {
   /**
    * The session keys of a login message (LoginSender.sendLogin), written as KeyWriter does.
    */
   static final int[] generate(OutgoingPacketNode message, int guard) {
      return KeyWriter.writeKeyBlock(message.packetBuffer, guard);
   }
}
