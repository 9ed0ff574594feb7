/**
 * Carries two 32-bit clan settings, read from a buffer as settingA then settingB and passed to
 * ClanChat.applyMask. Static helpers read a year from the shared calendar and release the static
 * archive, table and packet.
 */
public class Node_ClanUpdate_Mask extends Node_ClanUpdate {
   private int settingA;
   private int settingB;
   static int yearQueryCount;
   static int applyCountD;
   static int[] yearTable = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3};
   static int readCountD;
   static ArchiveCache2 archive;
   static IncomingPacket packet = new IncomingPacket(134, 6);

   @Override
   final void decodeFromBuffer(Buffer buffer, byte mode) {
      ++readCountD;
      this.settingA = buffer.readInt(118);
      int unused = -114 % ((-84 - mode) / 34);
      this.settingB = buffer.readInt(110);
   }

   static final int getYear(long time, int flag) {
      // Only flag 8 touches the calendar: it sets the shared calendar to time and returns calendar
      // field 1. Any other flag returns 75 at once without counting the query.
      if(flag != 8) {
         return 75;
      } else {
         ThreadedStreamBuffer.setCalendarTime(27444, time);
         ++yearQueryCount;
         return CalendarHolder.calendar.get(1);
      }
   }

   public static void clearStaticData(int flag) {
      if(flag != 765) {
         getYear(3L, 111);
      }

      archive = null;
      yearTable = null;
      packet = null;
   }

   @Override
   final void applyToClan(ClanChat clanchat, int mode) {
      ++applyCountD;
      clanchat.applyMask(this.settingA, 4, this.settingB);
      int unused = 0 % ((mode - -23) / 45);
   }

   Node_ClanUpdate_Mask() {
   }
}
