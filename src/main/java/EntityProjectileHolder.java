/**
 * Holds one shared IgnoreList, built once at class load from two fixed numbers.
 */
public class EntityProjectileHolder {
   // Zone packet: a projectile from a tile, optionally aimed at an entity (19 bytes; CameraState).
   // No handler names its id: 22 is this project's own.
   static IgnoreList entityProjectilePacket = new IgnoreList(22, 19);
}
