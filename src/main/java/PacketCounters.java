/**
 * Holds one shared count of the track packets sent.
 */
public class PacketCounters {
   // Track packets sent (SoundEffectQueue).
   static int trackPacketCount;
}
