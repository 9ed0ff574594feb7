/**
 * Holds a single outgoing packet description, created once when the class loads and shared by
 * every sender.
 */
public class PacketTypes {
   // Removal from the ignore list: a length byte and the name (ActorController). No handler
   // names the opcode: 225 is this project's own.
   static OutgoingPacket removeIgnorePacket = new OutgoingPacket(225, -1);
}
