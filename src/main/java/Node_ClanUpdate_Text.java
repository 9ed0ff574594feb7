/**
 * Decodes an optional long stamp and a nullable string and passes both to ClanChat.applyText.
 * Static helpers test a flag mask, hash a string, and release the shared outgoing packet and
 * archive.
 */
public class Node_ClanUpdate_Text extends Node_ClanUpdate {
   static OutgoingPacket outgoingPacket;
   static int flagCount;
   static int nameApplyCount;
   static int hashCount;
   private String textValue;
   private long valueStamp = -1L;
   static int clearCount;
   static int nameReadCount;
   static ArchiveCache2 archive;

   static {
      outgoingPacket = new OutgoingPacket(65, -1);
   }

   static final boolean hasFlags(int unusedInt, boolean flag, int flags) {
      if(!flag) {
         outgoingPacket = null;
      }

      ++flagCount;
      // ~x != -1 means x != 0, so this is true when flags shares any bit with 540800.
      return ~(540800 & flags) != -1;
   }

   @Override
   final void decodeFromBuffer(Buffer buffer, byte mode) {
      int unused = 69 / ((mode - -84) / 34);
      // 255 marks an absent long value
      if(buffer.readUByte() != 255) {
         --buffer.position;
         this.valueStamp = buffer.readUIntLong(32109);
      }

      ++nameReadCount;
      this.textValue = buffer.readStringNullable(58);
   }

   @Override
   final void applyToClan(ClanChat clanchat, int mode) {
      clanchat.applyText(this.textValue, this.valueStamp, (byte)103);
      int unused = 91 % ((mode - -23) / 45);
      ++nameApplyCount;
   }

   // Same as String.hashCode: hash = 31 * hash + ch.
   static final int hashString(String text, int seed) {
      ++hashCount;
      int length = text.length();
      int hash = 0;
      int index = 0;
      // Any seed other than 65 first clears the static packet and archive.
      if(seed != 65) {
         clearPacketState(-46);
      }

      while(~index > ~length) {
         hash = (hash << 5) + -hash + text.charAt(index);
         ++index;
      }

      return hash;
   }

   public static void clearPacketState(int mode) {
      int unused = -100 % ((7 - mode) / 42);
      outgoingPacket = null;
      archive = null;
   }

   static final int getBaseValue(int key) {
      ++clearCount;
      if(key != 588960933) {
         archive = null;
      }

      return ParamTable.paramCount;
   }

   Node_ClanUpdate_Text() {
      this.textValue = null;
   }
}
