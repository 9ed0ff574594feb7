/**
 * Holds one zone packet descriptor, which PacketParser.readZonePackets lists.
 */
public class ObjectSpawnHolder {
   // Zone packet: adds an object (type and rotation byte, object id, position byte; CameraState).
   // No handler names its id: 21 is this project's own.
   static IgnoreList addObjectPacket = new IgnoreList(21, 4);
}
