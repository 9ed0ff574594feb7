/**
 * Holds one zone packet descriptor, which PacketParser.readZonePackets lists.
 */
public class ObjectRemovalHolder {
   // Zone packet: removes an object (type and rotation byte, position byte; CameraState). No
   // handler names its id: 20 is this project's own.
   static IgnoreList removeObjectPacket = new IgnoreList(20, 2);
}
