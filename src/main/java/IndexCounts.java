/**
 * Groups shared archive handles and per-table counts with three helpers: a layout offset, creation
 * of outgoing packet nodes, and zeroing of the counts. createPacket sizes the buffer from the
 * descriptor and attaches the cipher before writing the opcode, so the opcode is already masked;
 * the body is left to the caller.
 */
public class IndexCounts {
   // Archive handed over at session start (SessionState) and by MapRegionCache.
   static ArchiveCache2 archive;
   // Archive of the music tracks (BitPackedFlags).
   static ArchiveCache2 trackArchive;
   // Archive waiting to be opened; dropped with the stream state (CameraState).
   static ArchiveCache2 pendingArchive;
   // One count per index table (IndexedClassResolver.setIndexTables).
   static int[] counts;

   /**
    * Vertical offset of the game area in the window: the top margin in layout mode 1, else 0.
    * A nonzero mode returns -125, as GameStateManager.getStatus does for the horizontal one.
    */
   static final int getOffsetY(int mode) {
      if (mode != 0) {
         return -125;
      }
      if (ActorController.lastAction == 1) {
         return ClientTables.spareCount;
      }
      return 0;
   }

   /**
    * A new packet node for packet: its buffer starts with the opcode masked by cipher's next key.
    */
   static final OutgoingPacketNode createPacket(OutgoingPacket packet, int guard, IsaacCipher cipher) {
      OutgoingPacketNode node = new OutgoingPacketNode();
      node.packet = packet;
      // Variable-size packets get 5000 bytes, and fixed ones get their size plus one, so a size 4
      // packet gets a 5-byte buffer.
      node.packetBuffer = new PacketBuffer(packet.size < 0 ? 5000 : packet.size + 1);
      node.packetBuffer.setCipher(cipher, (byte) 29);
      node.packetBuffer.writeOpcode(packet.opcode);
      return node;
   }

   /**
    * Zeroes the per-table counts (counts). The caller, the local player reaching the walk flag,
    * does not show which counters it means; the holder's own counts are taken (a choice).
    */
   static final void resetCounters(boolean guard) {
      // A null counts is skipped, so a call made before setIndexTables does nothing.
      if (counts != null) {
         java.util.Arrays.fill(counts, 0);
      }
   }
}
