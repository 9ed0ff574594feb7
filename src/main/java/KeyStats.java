/**
 * A static send counter, zero at class load, with no methods.
 */
public class KeyStats {
   // Key timing packets sent.
   static int keyPacketCount;
}
