/**
 * Fills a byte buffer with two equal bytes per noise point. renderBytes allocates the buffer
 * first, then renderNoise drives the samples into the writeSample override. The class also hosts
 * static map helpers: one checks an object type against loaded models, and one scans packed region
 * data to see whether the models of every relevant object are loaded.
 */
public class ToneSynthesizerSimpleBytes extends ToneSynthesizerSimple {
   private byte[] renderedBytes;
   static int writeSampleCount;
   static int decodeCount;
   static int renderCalls;
   static int checkCount;
   static int spareCount;
   static int fetchCount;
   static GLSprite[] sprites;
   static int spriteIndex;


   final byte[] renderBytes(int width, int height, boolean keepState, int depth) {
      ++renderCalls;
      // Two bytes per grid point, written at 2*index and 2*index + 1.
      this.renderedBytes = new byte[depth * (width * height) * 2];
      if(!keepState) {
         this.renderBytes(31, 55, false, -24);
      }

      // Passes flag false, so every sample is emitted with keepState true and shared state is left
      // alone.
      this.renderNoise(depth, width, false, height);
      return this.renderedBytes;
   }

   public static void clearSpriteCache(byte guard) {
      sprites = null;
      if(guard != -38) {
         fetchCacheValue(-99);
      }

   }

   static final boolean isObjectAllowed(int type, int objectId, int guard) {
      ++checkCount;
      if(guard != -9) {
         clearSpriteCache((byte)2);
      }

      // Type 11 is checked as 10, and types 5 to 8 are checked as 4, before the model lookup.
      if(type == 11) {
         type = 10;
      }

      ObjectDefinition definition = PacketBuffer.objectDefinitionLoader.getObjectDefinition(objectId, guard ^ 115);
      if(type >= 5 && type <= 8) {
         type = 4;
      }

      return definition.areModelsLoaded(type, 21188);
   }

   public ToneSynthesizerSimpleBytes() {
      // Seed 12, 5 octaves, periods 16, 2, 2 on x, y, z, and persistence 0.45.
      super(12, 5, 16, 2, 2, 0.45F);
   }


   @Override
   final void writeSample(int index, byte sample, int guard) {
      ++writeSampleCount;
      if(guard >= -22) {
         this.writeSample(-78, (byte)113, 62);
      }

      // Maps the 0..255 level to 127..254. The byte is signed, so >> 1 followed by & 127 treats it
      // as unsigned: 255 arrives as -1 and becomes 127 + 127 = 254, and 128 becomes 191.
      sample = (byte)((sample >> 1 & 127) + 127);
      int offset = index * 2;
      this.renderedBytes[offset++] = sample;
      this.renderedBytes[offset] = sample;
   }

   static final int fetchCacheValue(int guard) {
      if(guard != -1) {
         spriteIndex = -107;
      }

      ++fetchCount;
      return MatrixState.loadingProgress.getTickCount((byte)97);
   }

   static final boolean validateRegionData(int baseX, int width, int height, byte[] data, int guard, int baseY) {
      ++decodeCount;
      boolean allLoaded = true;
      Buffer buffer = new Buffer(data);
      int objectId = -1;
      if(guard <= 77) {
         validateRegionData(-20, 45, 115, (byte[])null, 124, -82);
      }

      while(true) {
         // Object ids are delta coded from -1, so a first delta of 1 means id 0; a zero delta ends
         // the data and returns the result.
         int idDelta = buffer.readLargeSmart((byte) -74);
         if(~idDelta == -1) {
            return allLoaded;
         }

         objectId += idDelta;
         int position = 0;
         boolean found = false;

         while(!found) {
            int positionDelta = buffer.readUnsignedSmart();
            if(positionDelta == 0) {
               break;
            }

            // Positions are delta coded with an offset of one so that zero can end the list; the
            // low 6 bits give localY and the next 6 give localX. From position 0, a delta of 66
            // gives 65, which is x 1, y 1.
            position += positionDelta - 1;
            int localY = position & 63;
            int localX = (position & 4085) >> 6;
            // The low two bits of the byte are dropped, and the rest is the placement type.
            int type = buffer.readUByte() >> 2;
            int x = baseX + localX;
            int y = baseY + localY;
            // Only points strictly inside the region count: both coordinates must be above 0 and
            // below size - 1.
            if(x > 0 && ~y < -1 && ~x > ~(width - 1) && y < height - 1) {
               ObjectDefinition definition = PacketBuffer.objectDefinitionLoader.getObjectDefinition(objectId, -64);
               // Type 22 placements count only when the decoration preference is nonzero, or the
               // object is interactive, has default behaviour 1 or disables collision; other types
               // always count.
               if(type != 22 || PreferencesNode.preferences.decorationOption.getValue(480102311) != 0 || definition.interactionType != 0 || definition.defaultBehaviour == 1 || definition.disableCollision) {
                  found = true;
                  // A missing model clears the result but scanning continues, so missingModelCount
                  // counts every counted object whose models are missing.
                  if(!definition.areAllModelsLoaded(101)) {
                     allLoaded = false;
                     ++PendingEntityNode.missingModelCount;
                  }
               }
            }
         }

         // Once a relevant placement was found, the rest of this object's entries are skipped.
         if(found) {
            while(true) {
               int skipped = buffer.readUnsignedSmart();
               if(skipped == 0) {
                  break;
               }

               buffer.readUByte();
            }
         }
      }
   }


}
