/**
 * Holds one outgoing packet descriptor as a static field, created once at class load.
 */
public class InfoOpcodes {
   // Client machine info, a byte length and the MachineInfoNode buffer. No handler names the
   // opcode: 221 is this project's own.
   static OutgoingPacket clientInfoOpcode = new OutgoingPacket(221, -1);
}
