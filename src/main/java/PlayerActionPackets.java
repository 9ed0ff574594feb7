/**
 * Holds two outgoing packet descriptions of fixed size 3, created once when the class loads.
 */
public class PlayerActionPackets {
   // Player options 4 and 9: the player index and one byte (CachedNodeKeyed). No handler names
   // the opcodes: 223 and 224 are this project's own.
   static OutgoingPacket playerActionPacket4 = new OutgoingPacket(223, 3);
   static OutgoingPacket playerActionPacket9 = new OutgoingPacket(224, 3);
}
