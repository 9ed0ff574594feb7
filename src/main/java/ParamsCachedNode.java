/*
 * Keeps a keyed table of int and string parameters decoded from a Buffer, beside unrelated static
 * helpers. read passes each opcode to readEntry until a zero byte. For opcode 249, readEntry
 * creates the table once and fills it with IntNode or StringNode values. getInt and getString look
 * keys up and fall back to the caller's default. The static helpers build a sound mixer with two
 * fallbacks and a shared holder thread, and draw a text tag at an offset rotated by
 * CachedRotation.yaw.
 */
import java.awt.Component;

public class ParamsCachedNode extends CachedNode {
   static int readCalls;
   static int valueA;
   static int entryCalls;
   
   /**
    * Stays null until an opcode 249 record is read; then maps key codes to IntNode or StringNode
    * values.
    */
   private HashTable entries;
   static IncomingPacket incomingPacket;
   static int intCalls;
   static int tagCalls;
   static int stringCalls;
   static int mixerCalls;
   static int lastValue;
   
   /**
    * A found key must hold a StringNode for the cast to succeed. A check other than 78 also clears
    * incomingPacket.
    */
   final String getString(byte check, String defaultValue, int key) {
      stringCalls++;
      if(entries == null) {
         return defaultValue;
      }

      StringNode entry = (StringNode) entries.get(key, true);
      if(check != 78) {
         clearPacket(35);
      }

      if(entry == null) {
         return defaultValue;
      } else {
         return entry.value;
      }
   }

   static final SoundMixer createMixer(int index, Component component, SignLink signLink, byte check, int rate) {
      ++mixerCalls;
      if(AnimationState.state == 0) {
         throw new IllegalStateException();
      }

      // ~index > -1 means index < 0, so only slots 0 and 1 pass.
      if(~index > -1 || index >= 2) {
         throw new IllegalArgumentException();
      }

      int sr = rate;
      if(sr < 256) {
         sr = 256;
      }

      try {
         // Any failure here, including the duplicate-slot exception below, falls through to the
         // sign link mixer. A second failure there ends in a mixer without a device, so a taken
         // slot returns an unregistered mixer rather than throwing.
         SoundMixer ex = (SoundMixer)Class.forName("SignLinkSoundMixer").newInstance();
         ex.sampleRate = sr;
         // One int per channel for 256 frames: 512 in stereo, else 256.
         ex.mixBuffer = new int[(!SoundCachedNode.stereo ? 1 : 2) * 256 * 1];
         ex.attach(component);
         // Rounds the rate down to a multiple of 1024 and adds 1024. So 11025 gives 10240 + 1024 =
         // 11264, while 22050 gives 22528 and is cut to 16384 below.
         ex.bufferSize = ((~0x3ff & sr) - -1024);
         if(ex.bufferSize > 16384) {
            ex.bufferSize = 16384;
         }

         ex.setBufferSize(ex.bufferSize);
         // The first mixer made while threadCount is positive creates the shared holder and starts
         // its thread through signLink; later calls reuse it.
         if(0 < Node.threadCount && RenderStateUtil.mixerHolder == null) {
            RenderStateUtil.mixerHolder = new SoundMixerHolder();
            RenderStateUtil.mixerHolder.signLink = signLink;
            signLink.startThread(RenderStateUtil.mixerHolder, false, Node.threadCount);
         }

         if(RenderStateUtil.mixerHolder != null) {
            if(RenderStateUtil.mixerHolder.mixers[index] != null) {
               throw new IllegalArgumentException();
            }

            RenderStateUtil.mixerHolder.mixers[index] = ex;
         }

         return ex;
      } catch (Throwable nativeError) {
         // fall back to the sign link mixer, then to a silent one
         try {
            SignLinkSoundMixer ex2 = new SignLinkSoundMixer(signLink, index);
            ex2.sampleRate = sr;
            ex2.mixBuffer = new int[(SoundCachedNode.stereo?2:1) * 256 * 1];
            ex2.attach(component);
            ex2.bufferSize = 16384;
            ex2.setBufferSize(ex2.bufferSize);
            // ~threadCount < -1 means threadCount > 0, the same test as above.
            if(~Node.threadCount < -1 && RenderStateUtil.mixerHolder == null) {
               RenderStateUtil.mixerHolder = new SoundMixerHolder();
               RenderStateUtil.mixerHolder.signLink = signLink;
               signLink.startThread(RenderStateUtil.mixerHolder, false, Node.threadCount);
            }

            if(RenderStateUtil.mixerHolder != null) {
               if(RenderStateUtil.mixerHolder.mixers[index] != null) {
                  throw new IllegalArgumentException();
               }

               RenderStateUtil.mixerHolder.mixers[index] = ex2;
            }

            return ex2;
         } catch (Throwable fallbackError) {
            if(check != 118) {
               lastValue = -102;
            }

            // No output line: the mixer without a device runs in the holder's slots as the others do.
            SoundMixer ex3 = new SoundMixer();
            // Only the rate is set: no mix buffer, component or buffer size.
            ex3.sampleRate = sr;
            if(~Node.threadCount < -1 && RenderStateUtil.mixerHolder == null) {
               RenderStateUtil.mixerHolder = new SoundMixerHolder();
               RenderStateUtil.mixerHolder.signLink = signLink;
               signLink.startThread(RenderStateUtil.mixerHolder, false, Node.threadCount);
            }

            if(RenderStateUtil.mixerHolder != null && RenderStateUtil.mixerHolder.mixers[index] == null) {
               RenderStateUtil.mixerHolder.mixers[index] = ex3;
            }

            return ex3;
         }
      }
   }

   /**
    * A missing table or key yields defaultValue whatever character is. A found key yields its int
    * only when character is 6451, and 83 otherwise.
    */
   final int getInt(int character, int defaultValue, int charCode) {
	  intCalls++;
      if(entries == null) {
         return defaultValue;
      }

      IntNode entry = (IntNode) entries.get(charCode, true);
      if(entry == null) {
         return defaultValue;
      } else if(character != 6451) {
         return 83;
      } else {
         return entry.value;
      }
   }

   static final void drawNameTag(int dx, Widget coords, int colour, int dy, int baseY, CameraReset2 font, byte check, int offsetY, String string, int offsetX, aa cameraState, AnimationCache cache) {
      tagCalls++;
      int direction;
      // direction is masked to 0..16383. The cast applies before the sum, so yaw plus angleOffset
      // wraps past 16383 back to 0.
      if(ToneSynthesizerSimple.stateMode == 4) {
         direction = 16383 & (int) CachedRotation.yaw;
      } else {
         direction = 16383 & (int) CachedRotation.yaw + MinimapDrift.angleOffset;
      }

      // Radius is 10 plus half the larger side: a 100 by 60 box gives 60.
      int sx = 10 + Math.max(coords.width / 2, coords.height / 2);
      int msx = dx * dx - -(dy * dy);
      // ~msx >= ~r² means msx <= r², so dx 30, dy 40 gives 2500, inside radius 60's 3600.
      if(~msx >= ~(sx * sx)) {
         int sin = TrigTables.sine[direction];
         int cos = TrigTables.cosine[direction];
         if(ToneSynthesizerSimple.stateMode != 4) {
            // Outside state 4, both factors are scaled by 256 / (scale + 256), so a scale of 256
            // halves them.
            sin = 256 * sin / (VolumeControl.scale - -256);
            cos = 256 * cos / (VolumeControl.scale - -256);
         }

         int x = dx * cos + dy * sin >> 14;
         int y = cos * dy - dx * sin >> 14;
         if(check <= 4) {
            lastValue = 83;
         }

         int width = font.getWrappedWidth(string, 1, 100, null);
         int height = font.getWrappedHeight(100, null, 0, string, 8364);
         x -= width / 2;
         // ~coords.width <= ~x means x <= width, so x must lie in -width..width and y in
         // -height..height.
         if(x >= -coords.width && ~coords.width <= ~x && -coords.height <= y && y <= coords.height) {
            cache.drawText(colour, width, -baseY + (-y + coords.height / 2) + (offsetY + -height), null, 0, x - -offsetX - -(coords.width / 2), offsetY, cameraState, 0, string, 50, 0, offsetX, -27121, 1, null);
         }

      }
   }

   /**
    * Only opcode 249 carries data here; other opcodes read no bytes.
    */
   private final void readEntry(Buffer buffer, int opcode, int check) {
      entryCalls++;
      // A nonzero check drops the table, so a 249 record then starts a new one.
      if(check != 0) {
         entries = null;
      }

      if(opcode == 249) {
         int length = buffer.readUByte();
         if(entries == null) {
            // Built once, with capacity from nextPowerOfTwo of the first record's count; later
            // records add to the same table.
            int capacity = SessionUtils.nextPowerOfTwo(length, (byte) 111);
            entries = new HashTable(capacity);
         }

         // ~length < ~i means i < length, so exactly length entries are read.
         for(int i = 0; ~length < ~i; ++i) {
            // A type byte of 1 means a string value and any other byte an int; the key follows via
            // readUMedInt, then the value.
            boolean type = buffer.readUByte() == 1;
            int keyCode = buffer.readUMedInt(2);
            Node data;
            if(!type) {
               data = new IntNode(buffer.readInt(117));
            } else {
               data = new StringNode(buffer.readString());
            }

            entries.put(99, data, keyCode);
         }
      }
   }

   final void read(int check, Buffer buffer) {
      if(check == -1) {
         ++readCalls;

         while(true) {
            int opcode = buffer.readUByte();
            // ~opcode == -1 means opcode == 0, which ends the record list.
            if(~opcode == -1) {
               return;
            }

            this.readEntry(buffer, opcode, 0);
         }
      }
   }

   public static void clearPacket(int check) {
      incomingPacket = null;
      if(check != 100) {
         incomingPacket = null;
      }

   }

   static {
      readCalls = 0;
      valueA = 0;
      entryCalls = 0;
      incomingPacket = new IncomingPacket(11, -1);
      intCalls = 0;
      tagCalls = 0;
      stringCalls = 0;
      mixerCalls = 0;
      lastValue = -1;
   }
}
