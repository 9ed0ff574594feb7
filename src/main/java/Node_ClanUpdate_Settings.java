/**
 * Reads one enabled flag and four signed rank bytes from a buffer and copies them onto a
 * ClanChat's enabled and rankA to rankD fields.
 */
public class Node_ClanUpdate_Settings extends Node_ClanUpdate {
   private boolean flagA;
   private byte byteA;
   private byte byteB;
   private byte byteC;
   private byte byteD;
   static int readCountE;
   static int applyCountE;
   static int unusedCounterE = 0;
   static int unusedCounterF;
   static int unusedValue = -1;

   @Override
   final void decodeFromBuffer(Buffer buffer, byte mode) {
      this.flagA = buffer.readUByte() == 1;
      ++readCountE;
      // Only a first byte of exactly 1 enables. The bytes arrive as rankA, rankB, rankD, rankC,
      // because applyToClan stores byteA into rankD and byteC into rankC.
      this.byteB = buffer.readSignedByte();
      this.byteD = buffer.readSignedByte();
      this.byteA = buffer.readSignedByte();
      this.byteC = buffer.readSignedByte();
      int unused = 19 % ((mode - -84) / 34);
   }

   @Override
   final void applyToClan(ClanChat clanchat, int mode) {
      clanchat.rankA = this.byteB;
      clanchat.rankB = this.byteD;
      int unused = -45 % ((mode - -23) / 45);
      clanchat.enabled = this.flagA;
      clanchat.rankC = this.byteC;
      clanchat.rankD = this.byteA;
      ++applyCountE;
   }

   Node_ClanUpdate_Settings() {
   }
}
