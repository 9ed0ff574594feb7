/**
 * Keeps a static table of 2048 bytes, one per player index, zero at start.
 */
public class PlayerFlags {
   // Per-player skip flags of the player update, by player index.
   static byte[] skipFlags = new byte[2048];
}
