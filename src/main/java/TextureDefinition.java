/**
 * Holds a texture's properties, starting from the constructor defaults and overwritten from an
 * opcode stream. readFrom reads one unsigned-byte opcode at a time and passes it to readOpcode,
 * which reads that opcode's operands from the same buffer; opcode 0 ends the record. packValues
 * folds packedValue into packedFlags, and releaseStatics drops the static sprite array and the
 * faceLinks table.
 */
public class TextureDefinition {
   protected int frameId;
   protected int scale;
   protected int shadowId;
   protected int packedFlags;
   protected boolean lit;
   protected int sizeX;
   static int packCalls;
   static int parseCalls;
   protected boolean transparent;
   static int readCalls;
   protected int alpha;
   protected TextureMapping mapping;
   protected boolean opaque;
   protected int textureId;
   static int mode;
   protected int packedValue;
   static GLSprite[] sprites;
   protected int flagBits;
   static int[][] faceLinks;



   static {
      // Builds thirteen rows of four ints. Java zero-fills each new row, so only the non-zero
      // entries are assigned.
      int[][] links = new int[13][];
      int[] link0 = new int[4];
      link0[1] = 1;
      link0[2] = 2;
      link0[3] = 3;
      links[0] = link0;
      int[] link1 = new int[4];
      link1[0] = 1;
      link1[1] = 2;
      link1[2] = 3;
      links[1] = link1;
      int[] link2 = new int[4];
      link2[0] = 1;
      link2[1] = 2;
      link2[2] = -1;
      links[2] = link2;
      int[] link3 = new int[4];
      link3[0] = 2;
      link3[2] = -1;
      link3[3] = 1;
      links[3] = link3;
      int[] link4 = new int[4];
      link4[1] = 1;
      link4[2] = -1;
      link4[3] = 2;
      links[4] = link4;
      int[] link5 = new int[4];
      link5[0] = 1;
      link5[1] = 2;
      link5[2] = -1;
      links[5] = link5;
      links[6] = new int[]{-1, 4, -1, 1};
      links[7] = new int[]{-1, 1, 3, -1};
      int[] link8 = new int[4];
      link8[0] = -1;
      link8[2] = 2;
      link8[3] = -1;
      links[8] = link8;
      int[] link9 = new int[4];
      link9[0] = 3;
      link9[1] = 5;
      link9[2] = 2;
      links[9] = link9;
      int[] link10 = new int[4];
      link10[1] = 2;
      link10[2] = 5;
      link10[3] = 3;
      links[10] = link10;
      int[] link11 = new int[4];
      link11[1] = 2;
      link11[2] = 3;
      link11[3] = 5;
      links[11] = link11;
      int[] link12 = new int[4];
      link12[1] = 1;
      link12[2] = 2;
      link12[3] = 3;
      links[12] = link12;
      faceLinks = links;
   }

   public TextureDefinition() {
      this.frameId = -1;
      this.scale = 512;
      this.textureId = 0;
      this.opaque = true;
      this.flagBits = 1190717;
      this.sizeX = 64;
      this.alpha = 127;
      this.lit = true;
      this.shadowId = -1;
      this.transparent = false;
      this.packedFlags = 8;
   }

   public static void releaseStatics(int guard) {
      sprites = null;
      faceLinks = null;
      if(guard != 3) {
         mode = 2;
      }

   }

   final void packValues(int guard) {
      // Shifts the existing flags up one byte and ORs packedValue into the low byte, so
      // packedFlags 8 with packedValue 3 gives 2051. Each call shifts again.
      this.packedFlags = this.packedValue | this.packedFlags << 8;
      if(guard <= -106) {
         ++packCalls;
      }
   }

   /**
    * Opcodes with no branch here, such as 4, 6 or 15, consume no operand bytes, so the byte after
    * them is read as the next opcode.
    */
   private final void readOpcode(int opcode, Buffer buffer, byte guard) {
      ++parseCalls;
      if(guard != -88) {
         this.packValues(-96);
      }

      if(opcode == 1) {
         // With the expected guard -88 the argument is -88 ^ 0xFFFFFFAA = 2, the same value opcode
         // 7 passes.
         this.textureId = StringHash.unpackId(buffer.readUMedInt(guard ^ 0xFFFFFFAA), false);
      } else if(opcode == 2) {
         this.frameId = buffer.readUByte();
      } else if(opcode == 3) {
         this.frameId = buffer.readUnsignedShort();
         // 65535 is treated as no frame and stored as -1, the constructor default.
         if(this.frameId == '\uffff') {
            this.frameId = -1;
         }
      } else if(opcode == 5) {
         this.lit = false;
      } else if(opcode == 7) {
         this.shadowId = StringHash.unpackId(buffer.readUMedInt(2), false);
      } else if(opcode == 8) {
         if(this.mapping != null) {
            // Reads nothing from the buffer.
            this.mapping.value = this.packedValue;
         }
      } else if(opcode == 9) {
         // The stored scale is four times the short that was read, so 128 gives the default 512.
         // Opcode 14 scales sizeX the same way, with 16 giving 64.
         this.scale = buffer.readUnsignedShort() << 2;
      } else if(opcode == 10) {
         this.opaque = false;
      } else if(opcode == 11) {
         this.packedFlags = buffer.readUByte();
      } else if(opcode == 12) {
         this.transparent = true;
      } else if(opcode == 13) {
         this.flagBits = buffer.readUMedInt(2);
      } else if(opcode == 14) {
         this.sizeX = buffer.readUByte() << 2;
      } else if(opcode == 16) {
         this.alpha = buffer.readUByte();
      }

   }

   final void readFrom(Buffer buffer, int guard) {
      ++readCalls;

      while(true) {
         int opcode = buffer.readUByte();
         if(opcode == 0) {
            // A non-zero guard packs the values once the terminator is reached; a guard of 0
            // returns without packing.
            if(guard != 0) {
               this.packValues(27);
            }

            return;
         }

         this.readOpcode(opcode, buffer, (byte)-88);
      }
   }
}
