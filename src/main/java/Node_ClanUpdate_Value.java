/**
 * Carries one unsigned-short clan value, decoded from a buffer and passed to ClanChat.applyValue.
 * It also hosts two static helpers: a string-to-byte encoder, and a per-frame camera smoother that
 * eases two integer values toward their targets and advances yaw and pitch by elapsed time.
 */
public class Node_ClanUpdate_Value extends Node_ClanUpdate {
   private int value = -1;
   static int[] scratchArray;
   static int encodeCount;
   static int applyCountB;
   static int readCountB;
   static IncomingPacket packet;
   static int unusedCounterA;
   static int unusedCounterB;
   static int cameraCount;

   static {
      scratchArray = new int[3];
      packet = new IncomingPacket(26, 10);
      unusedCounterA = 0;
   }

   @Override
   final void decodeFromBuffer(Buffer buffer, byte mode) {
      int unused = -40 % ((mode - -84) / 34);
      ++readCountB;
      this.value = buffer.readUnsignedShort();
   }

   // Encodes chars as Windows-1252 bytes; unmappable chars become '?'.
   static final int writeCp1252String(int end, int byteOffset, int flag, String string, byte[] bytes, int start) {
      ++encodeCount;
      // Encodes string[start, end) into bytes starting at byteOffset, and bytes must have end -
      // start slots free there. For example, start 2 and end 5 write chars 2 to 4 into
      // bytes[byteOffset] through bytes[byteOffset + 2].
      int length = end + -start;

      for(int index = 0; length > index; ++index) {
         char ch = string.charAt(index + start);
         // Chars 1 to 127 and 160 to 255 are copied as their low byte. Everything else, including
         // char 0, goes through the lookup chain.
         if((ch <= 0 || ch >= 128) && (ch < 160 || ch > 255)) {
            if(ch == 8364) {
               bytes[index + byteOffset] = -128;
            } else if(ch == 8218) {
               bytes[byteOffset + index] = -126;
            } else if(ch == 402) {
               bytes[byteOffset - -index] = -125;
            } else if(ch == 8222) {
               bytes[index + byteOffset] = -124;
            } else if(ch == 8230) {
               bytes[index + byteOffset] = -123;
            } else if(ch == 8224) {
               bytes[byteOffset - -index] = -122;
            } else if(ch == 8225) {
               bytes[byteOffset + index] = -121;
            } else if(ch == 710) {
               bytes[index + byteOffset] = -120;
            } else if(ch == 8240) {
               bytes[byteOffset + index] = -119;
            } else if(ch == 352) {
               bytes[index + byteOffset] = -118;
            } else if(ch == 8249) {
               bytes[byteOffset + index] = -117;
            } else if(ch == 338) {
               bytes[byteOffset - -index] = -116;
            } else if(ch == 381) {
               bytes[byteOffset + index] = -114;
            } else if(ch == 8216) {
               bytes[byteOffset + index] = -111;
            } else if(ch == 8217) {
               bytes[index + byteOffset] = -110;
            } else if(ch == 8220) {
               bytes[index + byteOffset] = -109;
            } else if(ch == 8221) {
               bytes[index + byteOffset] = -108;
            } else if(ch == 8226) {
               bytes[index + byteOffset] = -107;
            } else if(ch == 8211) {
               bytes[index + byteOffset] = -106;
            } else if(ch == 8212) {
               bytes[index + byteOffset] = -105;
            } else if(ch == 732) {
               bytes[index + byteOffset] = -104;
            } else if(ch == 8482) {
               bytes[index - -byteOffset] = -103;
            } else if(ch == 353) {
               bytes[index + byteOffset] = -102;
            } else if(ch == 8250) {
               bytes[index + byteOffset] = -101;
            } else if(ch == 339) {
               bytes[index + byteOffset] = -100;
            } else if(ch == 382) {
               bytes[index + byteOffset] = -98;
            } else if(ch == 376) {
               bytes[byteOffset + index] = -97;
            } else {
               bytes[index + byteOffset] = 63;
            }
         } else {
            bytes[byteOffset + index] = (byte)ch;
         }
      }

      // Only flag 320 returns the number of bytes written; any other flag returns 89.
      if(flag != 320) {
         return 89;
      } else {
         return length;
      }
   }

   @Override
   final void applyToClan(ClanChat clanchat, int mode) {
      clanchat.applyValue(-12114, this.value);
      int unused = -66 / ((-23 - mode) / 45);
      ++applyCountB;
   }

   public static void clearCachedPackets(byte mode) {
      if(mode == -86) {
         packet = null;
         scratchArray = null;
      }

   }

   static final void updateCameraSmoothing(int flag, long elapsed) {
      ++cameraCount;
      int target = Animable_Target.targetValue;
      if(CameraNode.lastResetIndex != target) {
         int delta = -CameraNode.lastResetIndex + target;
         // Moves lastResetIndex toward the target by delta * elapsed / 320, truncated. A step of 0
         // is raised to 1 or -1 so the value always moves, and a step past the target is clamped
         // to delta. For example, delta 100 with elapsed 20 gives 6. Delta 3 with elapsed 20 gives
         // 0, which is raised to 1. Delta 10 with elapsed 400 gives 12, which is clamped to 10.
         int step = (int)((long)delta * elapsed / 320L);
         // ~delta < -1 means delta > 0. Since delta is non-zero here, the else branch handles
         // delta < 0.
         if(~delta < -1) {
            if(~step == -1) {
               step = 1;
            } else if(~delta > ~step) {
               step = delta;
            }
         } else if(step != 0) {
            if(~delta < ~step) {
               step = delta;
            }
         } else {
            step = -1;
         }

         CameraNode.lastResetIndex += step;
      }

      int targetB = DualCache.mode;
      // Yaw grows by yawSpeed * elapsed / 5 (that is, 8 / 40), independent of the eased values.
      CachedRotation.yaw += 8.0F * (CameraYawBase.yawSpeed * (float)elapsed / 40.0F);
      // Uses the same easing as above, moving lastMode toward DualCache.mode, with the sign tests
      // written the other way round.
      if(~CameraModeState.lastMode != ~targetB) {
         int deltaB = targetB + -CameraModeState.lastMode;
         int stepB = (int)((long)deltaB * elapsed / 320L);
         if(deltaB <= 0) {
            if(stepB != 0) {
               if(deltaB > stepB) {
                  stepB = deltaB;
               }
            } else {
               stepB = -1;
            }
         } else if(~stepB != -1) {
            if(deltaB < stepB) {
               stepB = deltaB;
            }
         } else {
            stepB = 1;
         }

         CameraModeState.lastMode += stepB;
      }

      RotationNode.pitch += 8.0F * (ClientSession.cameraSpeed * (float)elapsed / 40.0F);
      Animable.refreshCamera(flag + 18536);
      // Only flag 1259 keeps the static packet; any other value releases it.
      if(flag != 1259) {
         packet = null;
      }

   }

   Node_ClanUpdate_Value() {}
}
