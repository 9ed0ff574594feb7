/**
 * Holds one outgoing packet descriptor, created once when the class loads.
 */
public class InputPackets {
   // Recorded input events, a byte length then the events. No handler names the opcode: 222 is
   // this project's own.
   static OutgoingPacket inputEventsOpcode = new OutgoingPacket(222, -1);
}
