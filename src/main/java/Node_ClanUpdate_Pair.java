/**
 * Carries a clan update made of an unsigned-short index and a signed byte type, read from a buffer
 * in that order and passed to ClanChat.applyPair as (type, index). A static 15-by-13 boolean
 * table, validPairs, is built once when the class loads and is released by clearCollisionFlags.
 */
public class Node_ClanUpdate_Pair extends Node_ClanUpdate {
   /**
    * Stays -1 if applyToClan runs before decodeFromBuffer.
    */
   private int settingIndex = -1;
   private byte settingType;
   static int readCountC;
   static int applyCountC;
   static boolean[][] validPairs;
   static int unusedCounterC;
   static int unusedCounterD;

   static {
      // Rows are indexed 0 to 14, each with 13 columns that default to false, and only the listed
      // cells are set true. Rows 0 and 13 stay all false, while rows 12 and 14 are all true. For
      // example, validPairs[1][2] is true but validPairs[1][0] is false.
      boolean[][] table = new boolean[15][];
      table[0] = new boolean[13];
      boolean[] row1 = new boolean[13];
      row1[2] = true;
      row1[3] = true;
      row1[4] = true;
      row1[5] = true;
      row1[6] = true;
      row1[12] = true;
      table[1] = row1;
      boolean[] row2 = new boolean[13];
      row2[0] = true;
      row2[1] = true;
      row2[2] = true;
      row2[3] = true;
      row2[4] = true;
      row2[5] = true;
      table[2] = row2;
      boolean[] row3 = new boolean[13];
      row3[0] = true;
      row3[1] = true;
      row3[2] = true;
      row3[5] = true;
      row3[6] = true;
      row3[7] = true;
      table[3] = row3;
      boolean[] row4 = new boolean[13];
      row4[0] = true;
      row4[5] = true;
      row4[6] = true;
      row4[7] = true;
      table[4] = row4;
      boolean[] row5 = new boolean[13];
      row5[2] = true;
      row5[3] = true;
      row5[4] = true;
      row5[5] = true;
      table[5] = row5;
      boolean[] row6 = new boolean[13];
      row6[1] = true;
      row6[2] = true;
      row6[3] = true;
      row6[4] = true;
      row6[5] = true;
      row6[12] = true;
      table[6] = row6;
      boolean[] row7 = new boolean[13];
      row7[1] = true;
      row7[2] = true;
      row7[3] = true;
      row7[4] = true;
      row7[5] = true;
      row7[6] = true;
      row7[7] = true;
      row7[12] = true;
      table[7] = row7;
      boolean[] row8 = new boolean[13];
      row8[0] = true;
      row8[1] = true;
      row8[7] = true;
      table[8] = row8;
      boolean[] row9 = new boolean[13];
      row9[0] = true;
      row9[1] = true;
      row9[2] = true;
      row9[3] = true;
      row9[4] = true;
      row9[8] = true;
      row9[9] = true;
      table[9] = row9;
      boolean[] row10 = new boolean[13];
      row10[0] = true;
      row10[4] = true;
      row10[5] = true;
      row10[6] = true;
      row10[7] = true;
      row10[8] = true;
      row10[9] = true;
      table[10] = row10;
      boolean[] row11 = new boolean[13];
      row11[0] = true;
      row11[2] = true;
      row11[3] = true;
      row11[4] = true;
      row11[5] = true;
      row11[6] = true;
      row11[7] = true;
      row11[10] = true;
      row11[11] = true;
      table[11] = row11;
      table[12] = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true};
      table[13] = new boolean[13];
      table[14] = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true};
      validPairs = table;
      unusedCounterD = 0;
   }

   @Override
   final void decodeFromBuffer(Buffer buffer, byte mode) {
      ++readCountC;
      int unused = 123 % ((-84 - mode) / 34);
      // Field order must match the stream: the two-byte index is read before the one-byte type,
      // and swapping them would misread both.
      this.settingIndex = buffer.readUnsignedShort();
      this.settingType = buffer.readSignedByte();
   }

   @Override
   final void applyToClan(ClanChat clanchat, int mode) {
      clanchat.applyPair(this.settingType, this.settingIndex, 1);
      int unused = 3 / ((-23 - mode) / 45);
      ++applyCountC;
   }

   public static void clearCollisionFlags(int flag) {
      // validPairs is null afterwards for every flag value.
      if(flag <= 72) {
         validPairs = null;
      }

      validPairs = null;
   }

   Node_ClanUpdate_Pair() {
   }
}
