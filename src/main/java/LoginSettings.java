/**
 * Holds four settings decoded from an opcode stream, plus a helper that masks the text after the
 * account name of login commands. readConfig reads one unsigned byte opcode at a time until it
 * reads 0, and readOpcode sets priority, extentX, maxDistance or originX from it. Fields whose
 * opcode never appears keep their defaults. Shared static references are dropped by
 * releaseStatics.
 */
public class LoginSettings {
   static IncomingPacket loginPacket = new IncomingPacket(91, -2);
   protected int maxDistance = 2048;
   static int formatCount;
   static int initCount = 0;
   static float[] scratch = new float[2];
   static int checkCount;
   static int readCount;
   static CameraReset2 cameraReset;
   static int decodeCount;
   protected int originX = 0;
   protected int extentX = 2048;
   protected int priority = 0;
   static World world;

   static final boolean isFlagSet(int flags, int unused, boolean enabled) {
      ++checkCount;
      if (!enabled) {
         return false;
      } else {
         // ~x != -1 holds exactly when x != 0, so this is true when bit 2048 of flags is set.
         return ~(flags & 2048) != -1;
      }
   }

   private final void readOpcode(Buffer buffer, int opcode, int limit) {
      ++decodeCount;
      // limit is mode + 86 from readConfig, so fields are set only when mode is above -5; other
      // opcodes read nothing.
      if(limit > 81) {
         if(opcode == 1) {
            this.priority = buffer.readUByte();
         } else if(opcode == 2) {
            this.extentX = buffer.readUnsignedShort();
         } else if(opcode == 3) {
            this.maxDistance = buffer.readUnsignedShort();
         } else if(opcode == 4) {
            // originX is the only signed field and can be negative; the others range 0..255 or
            // 0..65535.
            this.originX = buffer.readShortSignedBE(false);
         }
      }

   }

   final void readConfig(int mode, Buffer buffer) {
      while(true) {
         // Reading stops only at a 0 opcode; there is no length prefix.
         int opcode = buffer.readUByte();
         if(opcode == 0) {
            ++readCount;
            if(mode != 0) {
               isFlagSet(-4, -16, false);
            }
            return;
         }

         this.readOpcode(buffer, opcode, mode + 86);
      }

   }

   // Masks everything after the account name of a "directlogin" command
   static final String formatLoginName(int unused, String string) {
      if (unused != 0) {
         formatLoginName(54, null);
      }

      ++formatCount;
      String prefix = null;
      // Text up to and including "--> " is set aside as prefix and joined back on at the end.
      int arrowIndex = string.indexOf("--> ");
      if (~arrowIndex <= -1) {
         prefix = string.substring(0, 4 + arrowIndex);
         string = string.substring(4 + arrowIndex);
      }

      if (string.startsWith("directlogin ")) {
         // Finds the space after the account name; without one the string is returned unmasked.
         int spaceIndex = string.indexOf(" ", "directlogin ".length());
         if (~spaceIndex <= -1) {
            int length = string.length();
            string = new StringBuilder(String.valueOf(string.substring(0, spaceIndex))).append(" ").toString();

            // ~length < ~pos means pos < length: one '*' per character after that space, keeping
            // the length. "directlogin bob secret" becomes "directlogin bob ******".
            for (int pos = 1 + spaceIndex; ~length < ~pos; ++pos) {
               string = new StringBuilder(String.valueOf(string)).append("*").toString();
            }
         }
      }

      return prefix == null ? string : new StringBuilder(String.valueOf(prefix)).append(string).toString();
   }

   public static void releaseStatics(boolean flag) {
      if (flag) {
         isFlagSet(54, 42, false);
      }

      cameraReset = null;
      world = null;
      scratch = null;
      loginPacket = null;
   }
}
