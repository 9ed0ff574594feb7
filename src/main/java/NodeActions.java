/**
 * Holds one static outgoing packet descriptor, of fixed size 3, for a player option.
 */
public class NodeActions {
   // Player option 5: the player index and one byte (CachedNodeKeyed). No handler names the
   // opcode: 226 is this project's own.
   static OutgoingPacket playerActionPacket5 = new OutgoingPacket(226, 3);
}
