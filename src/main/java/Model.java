/**
 * Holds a triangle mesh as parallel arrays: per-vertex coordinates and labels, per-face vertex
 * indices, colors and optional attributes, and per-textured-face data. A model is built in one of
 * three ways: by decoding a byte array in one of two packed layouts, by preallocating capacity
 * that addVertex, addFace and addTexturedFace then fill, or by merging several models so that
 * equal positions collapse into one vertex. vertexCount, faceCount and textureFaceCount mark how
 * much of each array is in use, and all per-face arrays share the same face index. The scale,
 * translate and rotate methods rewrite vertex coordinates in place, the grouping methods bucket
 * faces, vertices or label ranges by label, and the replace methods recolor or retexture matching
 * faces.
 */
public class Model {
/**
 * Per-method call counters; each is incremented inside the method whose name it carries.
 */
static int decodeModernCalls = 0;
static int decodeLegacyCalls = 0;
static int groupFacesByLabelCalls = 0;
static int groupLabelRangeFacesCalls = 0;
static int groupVerticesByLabelCalls = 0;
static int addFaceCalls = 0;
static int addTexturedFaceCalls = 0;
static int scaleCalls = 0;
static int translateCalls = 0;
static int rotateCalls = 0;
static int replaceFaceColorCalls = 0;
static int mergeVertexCalls = 0;
static int addVertexCalls = 0;
static int replaceFaceTextureCalls = 0;
   static int zeroCounter = 0;
   /**
    * Texture id per face, where -1 means untextured; both decoders and the merge constructor write
    * -1 for faces without a texture.
    */
   protected short[] faceTextureIds;
   protected int[] texturedFaceExtraB;
   protected byte[] faceAlphas;
   /**
    * Together with faceVertexB and faceVertexC, holds the three vertex indices of each face as
    * indices into vertexX/Y/Z. They are stored as shorts, so an index above 32767 wraps negative.
    */
   protected short[] faceVertexA;
   protected int faceCount;
   /**
    * Index into the textured-face arrays for each face, or -1 for none; readers mask with & 255,
    * so -1 shows up as 255.
    */
   protected byte[] faceTextureIndices;
   protected int[] vertexZ;
   protected byte[] texturedFaceByteA;
   protected int[] texturedFaceVertexC;
   protected int[] vertexLabels;
   protected short[] texturedFaceCoordB;
   protected short[] faceVertexB;
   protected byte[] texturedFaceTypes;
   protected int[] texturedFaceByteC;
   /**
    * One past the highest vertex index referenced by any face after decoding; groupVerticesByLabel
    * uses it as its default limit.
    */
   protected int vertexLabelCount;
   protected byte[] faceRenderPriorities;
   protected short[] faceColors;
   protected int[] vertexY;
   protected int[] faceLabels;
   protected AnimationFrame[] animationFrames;
   protected byte[] faceRenderTypes;
   protected VertexGroup[] vertexGroups;
   protected int[] texturedFaceVertexB;
   protected int textureFaceCount;
   protected short[] texturedFaceCoordC;
   protected byte[] texturedFaceByteB;
   protected short[] faceVertexC;
   protected int[] texturedFaceExtraA;
   /**
    * Priority shared by every face when faceRenderPriorities is null; the merge constructor uses
    * -1 to mean "not yet chosen".
    */
   protected byte defaultFacePriority = 0;
   protected LabelRange[] labelRanges;
   protected int vertexCount;
   protected short[] texturedFaceCoordA;
   protected int[] vertexX;
   /**
    * Decoders start from 12; the modern layout can overwrite it, and values 14 and 15 or above
    * widen the complex texture vertex fields.
    */
   protected int modelVersion;
   protected int[] texturedFaceVertexA;
   /**
    * Allocated only by the merge constructor; each entry combines the group bits of every source
    * model that contributed a vertex at that position.
    */
   protected short[] vertexExtras;
   /**
    * For each merged face, the bit 1 << modelIndex of the source model it came from.
    */
   protected short[] faceGroupBits;

   /**
    * Buckets label-range indices by label, so groups[label] lists the ranges with that label in
    * ascending order. It runs only when guard is below -11 and returns null otherwise, and it
    * needs labelRanges to be non-null. Labels must be below 256 because counts has 256 slots, and
    * negative labels are skipped. Example: labels [2, 0, 2] give counts 1, 0, 2, maxLabel 2 and
    * the result [[1], [], [0, 2]]. With no non-negative label the result is a single empty group,
    * since maxLabel starts at 0.
    */
   final int[][] groupLabelRangeFaces(int guard) {
      if(guard < -11) {
         groupLabelRangeFacesCalls++;
         int[] counts = new int[256];
         int maxLabel = 0;

         int index;
         // ~a < ~b is the same test as a > b because ~ reverses order, so this loops while
         // rangeIndex < length; ~label <= -1 below means label >= 0, and ~maxLabel > ~label means
         // label > maxLabel.
         for(int rangeIndex = 0; ~this.labelRanges.length < ~rangeIndex; ++rangeIndex) {
            int label = this.labelRanges[rangeIndex].label;
            if(~label <= -1) {
               if(~maxLabel > ~label) {
                  maxLabel = label;
               }

               ++counts[label];
            }
         }

         // Each bucket is sized exactly from its count, then the count is reset to zero so the
         // third pass can reuse it as that bucket's write cursor.
         int[][] groups = new int[maxLabel + 1][];

         for(index = 0; ~index >= ~maxLabel; ++index) {
            groups[index] = new int[counts[index]];
            counts[index] = 0;
         }

         // Appending in index order keeps every bucket sorted without a separate sort.
         for(index = 0; index < this.labelRanges.length; ++index) {
            int label = this.labelRanges[index].label;
            if(~label <= -1) {
               groups[label][counts[label]++] = index;
            }
         }

         return groups;
      } else {
         return null;
      }
   }

   /**
    * Groups vertex indices by vertexLabels with the same count, allocate and fill passes as
    * groupLabelRangeFaces. vertexLabels must be non-null and every value below 256. Any guard
    * other than 85 first sets texturedFaceByteC to null.
    */
   final int[][] groupVerticesByLabel(byte guard, boolean allVertices) {
      groupVerticesByLabelCalls++;
      int[] counts = new int[256];
      int maxLabel = 0;
      if(guard != 85) {
         this.texturedFaceByteC = null;
      }

      // By default only vertices below vertexLabelCount (those referenced by faces after decoding)
      // are grouped; allVertices extends this to all vertexCount entries.
      int limit = !allVertices?this.vertexLabelCount:this.vertexCount;

      int index;
      for(int vertex = 0; vertex < limit; ++vertex) {
         int label = this.vertexLabels[vertex];
         if(label >= 0) {
            ++counts[label];
            if(~maxLabel > ~label) {
               maxLabel = label;
            }
         }
      }

      int[][] groups = new int[maxLabel + 1][];

      for(index = 0; maxLabel >= index; ++index) {
         groups[index] = new int[counts[index]];
         counts[index] = 0;
      }

      for(index = 0; index < limit; ++index) {
         int label = this.vertexLabels[index];
         if(~label <= -1) {
            groups[label][counts[label]++] = index;
         }
      }

      return groups;
   }

   /**
    * Multiplies every coordinate by 2 to the power shift with a left shift, so shift 3 turns x = 5
    * into 40 and -5 into -40; results that leave int range wrap without warning.
    */
   final void scaleVertices(int shift, int minTextureFaces) {
      scaleCalls++;

      for(int vertex = 0; ~this.vertexCount < ~vertex; ++vertex) {
         this.vertexX[vertex] <<= shift;
         this.vertexY[vertex] <<= shift;
         this.vertexZ[vertex] <<= shift;
      }

      // Textured-face vertices are scaled only when textureFaceCount exceeds minTextureFaces and
      // the complex arrays exist. The loop runs over the full array length, and type-1 entries
      // keep vertexC unscaled.
      if(this.textureFaceCount > minTextureFaces && null != this.texturedFaceVertexA) {
         for(int texture = 0; this.texturedFaceVertexA.length > texture; ++texture) {
            this.texturedFaceVertexA[texture] <<= shift;
            this.texturedFaceVertexB[texture] <<= shift;
            if(this.texturedFaceTypes[texture] != 1) {
               this.texturedFaceVertexC[texture] <<= shift;
            }
         }

      }
   }

   /**
    * Writes one face at slot faceCount and returns that slot before the count advances. It relies
    * on arrays sized by the capacity constructor and does no bounds check, so adding past capacity
    * throws ArrayIndexOutOfBoundsException. Vertex indices are narrowed to short.
    */
   final int addFace(byte textureIndex, int vertexA, byte alpha, byte ignored, short textureId, byte renderType, int vertexC, int vertexB, short color) {
      this.faceVertexA[this.faceCount] = (short)vertexA;
      addFaceCalls++;
      this.faceVertexB[this.faceCount] = (short)vertexB;
      this.faceVertexC[this.faceCount] = (short)vertexC;
      this.faceRenderTypes[this.faceCount] = renderType;
      this.faceTextureIndices[this.faceCount] = textureIndex;
      this.faceColors[this.faceCount] = color;
      this.faceAlphas[this.faceCount] = alpha;
      this.faceTextureIds[this.faceCount] = textureId;
      return this.faceCount++;
   }

   /**
    * Finds or appends, in this model, a vertex at the same position as source vertex sourceVertex
    * and returns its index. On a match, groupBit is combined into that vertex's vertexExtras
    * through Actor.combineFlags. Otherwise the vertex is appended with groupBit as its extras and
    * the source label, or -1 if the source has no labels. The search is linear, so merging n
    * vertices can take about n² comparisons. A guard of 6 or less returns 67 without doing
    * anything; every call in this class passes 7 or more.
    */
   private final int mergeVertex(int guard, int sourceVertex, short groupBit, Model source) {
      mergeVertexCalls++;
      int x = source.vertexX[sourceVertex];
      int y = source.vertexY[sourceVertex];
      int z = source.vertexZ[sourceVertex];
      if(guard <= 6) {
         return 67;
      } else {
         for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
            // -a == -b holds exactly when a == b, so this is a plain three-axis equality test.
            if(x == this.vertexX[vertex] && -this.vertexY[vertex] == -y && z == this.vertexZ[vertex]) {
               this.vertexExtras[vertex] = (short)Actor.combineFlags(this.vertexExtras[vertex], groupBit);
               return vertex;
            }
         }

         this.vertexX[this.vertexCount] = x;
         this.vertexY[this.vertexCount] = y;
         this.vertexZ[this.vertexCount] = z;
         this.vertexExtras[this.vertexCount] = groupBit;
         this.vertexLabels[this.vertexCount] = null == source.vertexLabels?-1:source.vertexLabels[sourceVertex];
         return this.vertexCount++;
      }
   }

   /**
    * Appends a textured face of type 3 and returns its index as a byte, so index 200 comes back as
    * -56 and a caller must apply & 255 to recover it. The 255 limit keeps every index within that
    * byte range. It needs the textured-face arrays from the capacity constructor with textureFaces
    * > 0. When clearLabels is true, vertexLabels is set to null as a side effect.
    */
   final byte addTexturedFace(short vertexA, short coordA, short vertexC, byte byteB, boolean clearLabels, byte byteA, short coordC, short vertexB, byte byteC, short coordB) {
      ++addTexturedFaceCalls;
      if(this.textureFaceCount >= 255) {
         throw new IllegalStateException();
      } else {
         this.texturedFaceTypes[this.textureFaceCount] = (byte)3;
         this.texturedFaceCoordA[this.textureFaceCount] = coordA;
         this.texturedFaceCoordB[this.textureFaceCount] = coordB;
         this.texturedFaceCoordC[this.textureFaceCount] = coordC;
         this.texturedFaceVertexA[this.textureFaceCount] = vertexA;
         this.texturedFaceVertexB[this.textureFaceCount] = vertexB;
         this.texturedFaceVertexC[this.textureFaceCount] = vertexC;
         if(clearLabels) {
            this.vertexLabels = null;
         }

         this.texturedFaceByteA[this.textureFaceCount] = byteA;
         this.texturedFaceByteB[this.textureFaceCount] = byteB;
         this.texturedFaceByteC[this.textureFaceCount] = byteC;
         return (byte)(this.textureFaceCount++);
      }
   }

   /**
    * Buckets face indices by faceLabels with the same three passes as the other grouping methods;
    * faceLabels must be non-null and its values below 256. Example: face labels [1, -1, 1] give
    * [[], [0, 2]], and face 1 is left out because its label is negative.
    */
   final int[][] groupFacesByLabel(int unused) {
      groupFacesByLabelCalls++;
      int[] counts = new int[256];
      int maxLabel = 0;

      int index;
      for(int face = 0; ~face > ~this.faceCount; ++face) {
         int label = this.faceLabels[face];
         if(label >= 0) {
            ++counts[label];
            if(maxLabel < label) {
               maxLabel = label;
            }
         }
      }

      int[][] groups = new int[maxLabel + 1][];

      for(index = 0; ~index >= ~maxLabel; ++index) {
         groups[index] = new int[counts[index]];
         counts[index] = 0;
      }

      for(index = 0; this.faceCount > index; ++index) {
         int label = this.faceLabels[index];
         if(label >= 0) {
            groups[label][counts[label]++] = index;
         }
      }

      return groups;
   }

   /**
    * Shifts every vertex by the offsets, which are passed in the order dy, dz, dx. A guard of 66
    * or less also sets labelRanges to null.
    */
   final void translate(int dy, int dz, int dx, byte guard) {
      translateCalls++;
      int vertex = 0;
      if(guard <= 66) {
         this.labelRanges = null;
      }

      for(; this.vertexCount > vertex; ++vertex) {
         this.vertexX[vertex] += dx;
         this.vertexY[vertex] += dy;
         this.vertexZ[vertex] += dz;
      }

   }

   /**
    * Changes faces from index start onward whose texture id equals target (~a == ~b is a == b) so
    * they use replacement. It does nothing when faceTextureIds is null or when start is at or past
    * faceCount.
    */
   final void replaceFaceTexture(short replacement, short target, int start) {
      replaceFaceTextureCalls++;
      if(this.faceTextureIds != null) {
         for(int face = start; this.faceCount > face; ++face) {
            if(~this.faceTextureIds[face] == ~target) {
               this.faceTextureIds[face] = replacement;
            }
         }

      }
   }

   /**
    * Decodes the layout that ends in two 0xFF bytes. Seven Buffer cursors share the same bytes,
    * and each is placed at its own section so that interleaved per-vertex or per-face fields are
    * read in step. The data starts with a texture-type table, the sections follow at offsets found
    * by adding up their sizes, and a fixed header sits at the end.
    */
   private final void decodeModernFormat(byte guard, byte[] data) {
      decodeModernCalls++;
      Buffer buffer = new Buffer(data);
      Buffer stream1 = new Buffer(data);
      Buffer stream2 = new Buffer(data);
      Buffer stream3 = new Buffer(data);
      Buffer stream4 = new Buffer(data);
      Buffer stream5 = new Buffer(data);
      Buffer stream6 = new Buffer(data);
      // the header is stored in the last 23 bytes
      buffer.position = -23 + data.length;
      // The 23 trailing bytes are a 21-byte header (2+2+1+1+1+1+1+1+1 single fields plus five
      // 2-byte lengths) followed by the two 0xFF marker bytes that the byte-array constructor
      // tests.
      this.vertexCount = buffer.readUnsignedShort();
      this.faceCount = buffer.readUnsignedShort();
      this.textureFaceCount = buffer.readUByte();
      int flags = buffer.readUByte();
      boolean hasRenderTypes = (flags & 1) == 1;
      boolean hasAttachments = (2 & flags) == 2;
      boolean hasLabelRanges = (4 & flags) == 4;
      boolean hasVersion = (8 & flags) == 8;
      // The version byte sits just before the 23-byte trailer: after the flags byte the position
      // is length-17, stepping back 7 reads the byte at length-24, and adding 6 returns to
      // length-17 for the next field.
      if(hasVersion) {
         buffer.position -= 7;
         this.modelVersion = buffer.readUByte();
         buffer.position += 6;
      }

      // A value of 255 means a per-face priority section is present; any other value becomes the
      // single priority for every face.
      int priorityMode = buffer.readUByte();
      int alphaFlag = buffer.readUByte();
      int faceLabelFlag = buffer.readUByte();
      int textureFlag = buffer.readUByte();
      int vertexLabelFlag = buffer.readUByte();
      int xDataLength = buffer.readUnsignedShort();
      int yDataLength = buffer.readUnsignedShort();
      int zDataLength = buffer.readUnsignedShort();
      int faceIndexLength = buffer.readUnsignedShort();
      int textureIndexLength = buffer.readUnsignedShort();
      int simpleTextureCount = 0;
      int complexTextureCount = 0;
      int type2TextureCount = 0;
      // One signed type byte per textured face is read from offset 0. Type 0 counts as simple,
      // types 1 to 3 as complex, and type 2 is also counted separately. Any other type falls in no
      // count, and no texture data is read for it later.
      if(this.textureFaceCount > 0) {
         this.texturedFaceTypes = new byte[this.textureFaceCount];
         buffer.position = 0;

         for(int texture = 0; ~texture > ~this.textureFaceCount; ++texture) {
            int type = this.texturedFaceTypes[texture] = buffer.readSignedByte();
            if(type == 2) {
               ++type2TextureCount;
            }

            if(type >= 1 && type <= 3) {
               ++complexTextureCount;
            }

            if(~type == -1) {
               ++simpleTextureCount;
            }
         }
      }

      // section offsets follow the texture type table
      int offset = this.textureFaceCount;
      // Example: with 2 textured faces, 8 vertices, 12 faces and render types present, the vertex
      // flags start at 2, the render types at 10, the face types at 22 and the priorities at 34.
      // Each optional section adds its size only when its flag is set.
      int vertexFlagsOffset = offset;
      offset += this.vertexCount;
      int renderTypesOffset = offset;
      if(hasRenderTypes) {
         offset += this.faceCount;
      }

      int faceTypesOffset = offset;
      offset += this.faceCount;
      int prioritiesOffset = offset;
      if(priorityMode == 255) {
         offset += this.faceCount;
      }

      int faceLabelsOffset = offset;
      if(faceLabelFlag == 1) {
         offset += this.faceCount;
      }

      int unusedRemainder = 99 % ((23 - guard) / 56);
      int vertexLabelsOffset = offset;
      if(vertexLabelFlag == 1) {
         offset += this.vertexCount;
      }

      int alphasOffset = offset;
      if(alphaFlag == 1) {
         offset += this.faceCount;
      }

      int faceIndicesOffset = offset;
      offset += faceIndexLength;
      int textureIdsOffset = offset;
      if(textureFlag == 1) {
         offset += 2 * this.faceCount;
      }

      int textureIndicesOffset = offset;
      offset += textureIndexLength;
      int colorsOffset = offset;
      offset += 2 * this.faceCount;
      int xOffset = offset;
      offset += xDataLength;
      int yOffset = offset;
      offset += yDataLength;
      int zOffset = offset;
      offset += zDataLength;
      int simpleTexturesOffset = offset;
      offset += simpleTextureCount * 6;
      int complexTexturesOffset = offset;
      offset += complexTextureCount * 6;
      // Six bytes means three 2-byte vertex fields. Version 14 widens the middle field to 7 bytes
      // in total, and version 15 or above widens all three to 9. These sizes must match the reads
      // in the texture loop below, because every later offset depends on them.
      byte texVertexSize = 6;
      if(this.modelVersion == 14) {
         texVertexSize = 7;
      } else if(this.modelVersion >= 15) {
         texVertexSize = 9;
      }

      int texVerticesOffset = offset;
      offset += texVertexSize * complexTextureCount;
      int texByteAOffset = offset;
      offset += complexTextureCount;
      int texByteBOffset = offset;
      offset += complexTextureCount;
      int texByteCOffset = offset;
      // Besides one byte per complex texture, this section holds the two extra bytes of each
      // type-2 texture, which are read from the same stream5 right after its ByteC byte.
      offset += complexTextureCount + type2TextureCount * 2;
      // faceTextureIndices exists only when both texture ids and textured faces are present; the
      // face loop checks for it to decide whether to read stream6.
      if(textureFlag == 1 && ~this.textureFaceCount < -1) {
         this.faceTextureIndices = new byte[this.faceCount];
      }

      // The coordinate arrays are allocated for any textured face, the vertex and byte arrays only
      // when a complex texture exists, and the extra arrays only when a type-2 texture exists.
      if(this.textureFaceCount > 0) {
         this.texturedFaceCoordA = new short[this.textureFaceCount];
         if(type2TextureCount > 0) {
            this.texturedFaceExtraB = new int[this.textureFaceCount];
            this.texturedFaceExtraA = new int[this.textureFaceCount];
         }

         this.texturedFaceCoordB = new short[this.textureFaceCount];
         if(~complexTextureCount < -1) {
            this.texturedFaceVertexA = new int[this.textureFaceCount];
            this.texturedFaceByteA = new byte[this.textureFaceCount];
            this.texturedFaceByteB = new byte[this.textureFaceCount];
            this.texturedFaceByteC = new int[this.textureFaceCount];
            this.texturedFaceVertexC = new int[this.textureFaceCount];
            this.texturedFaceVertexB = new int[this.textureFaceCount];
         }

         this.texturedFaceCoordC = new short[this.textureFaceCount];
      }

      if(vertexLabelFlag == 1) {
         this.vertexLabels = new int[this.vertexCount];
      }

      this.faceVertexB = new short[this.faceCount];
      if(textureFlag == 1) {
         this.faceTextureIds = new short[this.faceCount];
      }

      if(alphaFlag == 1) {
         this.faceAlphas = new byte[this.faceCount];
      }

      this.faceColors = new short[this.faceCount];
      buffer.position = vertexFlagsOffset;
      this.vertexZ = new int[this.vertexCount];
      this.vertexX = new int[this.vertexCount];

      // Once offset has passed every counted section, it marks where the optional attachment and
      // label-range records begin.
      int extrasOffset = offset;
      this.faceVertexA = new short[this.faceCount];
      if(faceLabelFlag == 1) {
         this.faceLabels = new int[this.faceCount];
      }

      this.vertexY = new int[this.vertexCount];
      if(hasRenderTypes) {
         this.faceRenderTypes = new byte[this.faceCount];
      }

      this.faceVertexC = new short[this.faceCount];
      if(priorityMode == 255) {
         this.faceRenderPriorities = new byte[this.faceCount];
      } else {
         this.defaultFacePriority = (byte)priorityMode;
      }

      stream1.position = xOffset;
      stream2.position = yOffset;
      stream3.position = zOffset;
      stream4.position = vertexLabelsOffset;
      int lastX = 0;
      int lastY = 0;
      int lastZ = 0;

      // Each vertex flag byte says which axes carry a delta: bit 1 for x, bit 2 for y and bit 4
      // for z. A missing delta is 0, so that coordinate repeats the previous vertex. Example: the
      // previous x is 10 and bit 1 is set with delta -3, so x becomes 7 and the new running value
      // is 7.
      for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
         int vertexFlags = buffer.readUByte();
         int dx = 0;
         if((1 & vertexFlags) != 0) {
            dx = stream1.readSmart2(98);
         }

         int dy = 0;
         // ~(2 & flags) != -1 is the same test as (2 & flags) != 0.
         if(~(2 & vertexFlags) != -1) {
            dy = stream2.readSmart2(-108);
         }

         int dz = 0;
         if(~(4 & vertexFlags) != -1) {
            dz = stream3.readSmart2(-57);
         }

         this.vertexX[vertex] = lastX + dx;
         this.vertexY[vertex] = lastY - -dy;
         this.vertexZ[vertex] = lastZ + dz;
         lastY = this.vertexY[vertex];
         lastX = this.vertexX[vertex];
         lastZ = this.vertexZ[vertex];
         if(vertexLabelFlag == 1) {
            this.vertexLabels[vertex] = stream4.readUByte();
         }
      }

      // One cursor is placed per optional face section; each advances only when its flag is set,
      // so absent sections consume no bytes.
      buffer.position = colorsOffset;
      stream1.position = renderTypesOffset;
      stream2.position = prioritiesOffset;
      stream3.position = alphasOffset;
      stream4.position = faceLabelsOffset;
      stream5.position = textureIdsOffset;
      stream6.position = textureIndicesOffset;

      for(int face = 0; ~this.faceCount < ~face; ++face) {
         this.faceColors[face] = (short)buffer.readUnsignedShort();
         if(hasRenderTypes) {
            this.faceRenderTypes[face] = stream1.readSignedByte();
         }

         if(priorityMode == 255) {
            this.faceRenderPriorities[face] = stream2.readSignedByte();
         }

         if(alphaFlag == 1) {
            this.faceAlphas[face] = stream3.readSignedByte();
         }

         if(faceLabelFlag == 1) {
            this.faceLabels[face] = stream4.readUByte();
         }

         if(textureFlag == 1) {
            // Ids are stored plus one, so a stored 0 decodes to -1 (untextured) and a stored 5
            // decodes to 4.
            this.faceTextureIds[face] = (short)(-1 + stream5.readUnsignedShort());
         }

         // An index byte is consumed only for textured faces (~id != 0 means id != -1). It is also
         // stored plus one, so a stored 3 gives index 2, while untextured faces get -1 without
         // reading.
         if(null != this.faceTextureIndices) {
            if(~this.faceTextureIds[face] != 0) {
               this.faceTextureIndices[face] = (byte)(-1 + stream6.readUByte());
            } else {
               this.faceTextureIndices[face] = -1;
            }
         }
      }

      buffer.position = faceIndicesOffset;
      this.vertexLabelCount = -1;
      stream1.position = faceTypesOffset;
      short vertexA = 0;
      short vertexB = 0;
      short vertexC = 0;
      int lastIndex = 0;

      // Face indices are delta-coded against lastIndex, and each face type reuses vertices from
      // the previous face. Any type other than 1 to 4 leaves that face's entries at their zero
      // defaults.
      for(int face = 0; ~face > ~this.faceCount; ++face) {
         int faceType = stream1.readUByte();
         // Type 1 reads three fresh deltas. Example: deltas 0, 1, 1 from lastIndex 0 give face (0,
         // 1, 2) and leave lastIndex at 2.
         if(faceType == 1) {
            vertexA = (short)(buffer.readSmart2(-74) + lastIndex);
            lastIndex = vertexA;
            vertexB = (short)(lastIndex + buffer.readSmart2(103));
            lastIndex = vertexB;
            vertexC = (short)(buffer.readSmart2(-84) + lastIndex);
            lastIndex = vertexC;
            this.faceVertexA[face] = vertexA;
            this.faceVertexB[face] = vertexB;
            this.faceVertexC[face] = vertexC;
            if(~this.vertexLabelCount > ~vertexA) {
               this.vertexLabelCount = vertexA;
            }

            if(this.vertexLabelCount < vertexB) {
               this.vertexLabelCount = vertexB;
            }

            if(this.vertexLabelCount < vertexC) {
               this.vertexLabelCount = vertexC;
            }
         }

         // Type 2 keeps A, moves the old C into B and reads a new C; after (0, 1, 2), delta 1
         // gives (0, 2, 3).
         if(faceType == 2) {
            vertexB = vertexC;
            vertexC = (short)(lastIndex + buffer.readSmart2(115));
            lastIndex = vertexC;
            this.faceVertexA[face] = vertexA;
            this.faceVertexB[face] = vertexB;
            this.faceVertexC[face] = vertexC;
            if(this.vertexLabelCount < vertexC) {
               this.vertexLabelCount = vertexC;
            }
         }

         // Type 3 moves the old C into A, keeps B and reads a new C; after (0, 2, 3), delta 1
         // gives (3, 2, 4).
         if(faceType == 3) {
            vertexA = vertexC;
            vertexC = (short)(lastIndex + buffer.readSmart2(-59));
            lastIndex = vertexC;
            this.faceVertexA[face] = vertexA;
            this.faceVertexB[face] = vertexB;
            this.faceVertexC[face] = vertexC;
            if(~this.vertexLabelCount > ~vertexC) {
               this.vertexLabelCount = vertexC;
            }
         }

         // Type 4 swaps A and B and reads a new C; after (0, 1, 2), delta 1 gives (1, 0, 3).
         if(faceType == 4) {
            short swap = vertexA;
            vertexA = vertexB;
            vertexC = (short)(buffer.readSmart2(-128) + lastIndex);
            vertexB = swap;
            lastIndex = vertexC;
            this.faceVertexA[face] = vertexA;
            this.faceVertexB[face] = vertexB;
            this.faceVertexC[face] = vertexC;
            if(vertexC > this.vertexLabelCount) {
               this.vertexLabelCount = vertexC;
            }
         }
      }

      ++this.vertexLabelCount;
      buffer.position = simpleTexturesOffset;
      stream1.position = complexTexturesOffset;
      stream2.position = texVerticesOffset;
      stream3.position = texByteAOffset;
      stream4.position = texByteBOffset;
      stream5.position = texByteCOffset;

      // Fills each textured face from its type's section; types outside 0 to 3 read nothing and
      // keep zero entries.
      for(int texture = 0; texture < this.textureFaceCount; ++texture) {
         // Masking with & 255 makes negative stored bytes 128 to 255, which match none of the
         // cases.
         int type = this.texturedFaceTypes[texture] & 255;
         // Simple textures are three 2-byte coordinates from their own section, so their size is 6
         // bytes, as counted in the offsets.
         if(~type == -1) {
            this.texturedFaceCoordA[texture] = (short)buffer.readUnsignedShort();
            this.texturedFaceCoordB[texture] = (short)buffer.readUnsignedShort();
            this.texturedFaceCoordC[texture] = (short)buffer.readUnsignedShort();
         }

         if(type == 1) {
            this.texturedFaceCoordA[texture] = (short)stream1.readUnsignedShort();
            this.texturedFaceCoordB[texture] = (short)stream1.readUnsignedShort();
            this.texturedFaceCoordC[texture] = (short)stream1.readUnsignedShort();
            // The width of each vertex field follows the version: all three use readUMedInt from
            // version 15, only the middle one from version 14, and none below. This matches
            // texVertexSize.
            if(this.modelVersion >= 15) {
               this.texturedFaceVertexA[texture] = stream2.readUMedInt(2);
               this.texturedFaceVertexB[texture] = stream2.readUMedInt(2);
               this.texturedFaceVertexC[texture] = stream2.readUMedInt(2);
            } else {
               this.texturedFaceVertexA[texture] = stream2.readUnsignedShort();
               if(this.modelVersion < 14) {
                  this.texturedFaceVertexB[texture] = stream2.readUnsignedShort();
               } else {
                  this.texturedFaceVertexB[texture] = stream2.readUMedInt(2);
               }

               this.texturedFaceVertexC[texture] = stream2.readUnsignedShort();
            }

            this.texturedFaceByteA[texture] = stream3.readSignedByte();
            this.texturedFaceByteB[texture] = stream4.readSignedByte();
            this.texturedFaceByteC[texture] = stream5.readSignedByte();
         }

         if(type == 2) {
            this.texturedFaceCoordA[texture] = (short)stream1.readUnsignedShort();
            this.texturedFaceCoordB[texture] = (short)stream1.readUnsignedShort();
            this.texturedFaceCoordC[texture] = (short)stream1.readUnsignedShort();
            if(this.modelVersion < 15) {
               this.texturedFaceVertexA[texture] = stream2.readUnsignedShort();
               if(this.modelVersion < 14) {
                  this.texturedFaceVertexB[texture] = stream2.readUnsignedShort();
               } else {
                  this.texturedFaceVertexB[texture] = stream2.readUMedInt(2);
               }

               this.texturedFaceVertexC[texture] = stream2.readUnsignedShort();
            } else {
               this.texturedFaceVertexA[texture] = stream2.readUMedInt(2);
               this.texturedFaceVertexB[texture] = stream2.readUMedInt(2);
               this.texturedFaceVertexC[texture] = stream2.readUMedInt(2);
            }

            this.texturedFaceByteA[texture] = stream3.readSignedByte();
            this.texturedFaceByteB[texture] = stream4.readSignedByte();
            this.texturedFaceByteC[texture] = stream5.readSignedByte();
            // Type 2 takes two more bytes from stream5, which explains the extra type2TextureCount
            // * 2 in that section's size.
            this.texturedFaceExtraA[texture] = stream5.readSignedByte();
            this.texturedFaceExtraB[texture] = stream5.readSignedByte();
         }

         if(type == 3) {
            this.texturedFaceCoordA[texture] = (short)stream1.readUnsignedShort();
            this.texturedFaceCoordB[texture] = (short)stream1.readUnsignedShort();
            this.texturedFaceCoordC[texture] = (short)stream1.readUnsignedShort();
            if(this.modelVersion >= 15) {
               this.texturedFaceVertexA[texture] = stream2.readUMedInt(2);
               this.texturedFaceVertexB[texture] = stream2.readUMedInt(2);
               this.texturedFaceVertexC[texture] = stream2.readUMedInt(2);
            } else {
               this.texturedFaceVertexA[texture] = stream2.readUnsignedShort();
               if(this.modelVersion >= 14) {
                  this.texturedFaceVertexB[texture] = stream2.readUMedInt(2);
               } else {
                  this.texturedFaceVertexB[texture] = stream2.readUnsignedShort();
               }

               this.texturedFaceVertexC[texture] = stream2.readUnsignedShort();
            }

            this.texturedFaceByteA[texture] = stream3.readSignedByte();
            this.texturedFaceByteB[texture] = stream4.readSignedByte();
            this.texturedFaceByteC[texture] = stream5.readSignedByte();
         }
      }

      buffer.position = extrasOffset;
      int count;
      // Attachment records: first a count byte with frame records of two 2-byte values each, then
      // a count byte with vertex-group records of two 2-byte values each.
      if(hasAttachments) {
         count = buffer.readUByte();
         if(count > 0) {
            this.animationFrames = new AnimationFrame[count];

            for(int index = 0; ~count < ~index; ++index) {
               int frameValue = buffer.readUnsignedShort();
               // The second value is a face index and must be below faceCount. The frame copies
               // that face's three vertices and its priority, taken from the per-face array or
               // from priorityMode.
               int face = buffer.readUnsignedShort();
               byte priority;
               if(priorityMode == 255) {
                  priority = this.faceRenderPriorities[face];
               } else {
                  priority = (byte)priorityMode;
               }

               this.animationFrames[index] = new AnimationFrame(frameValue, this.faceVertexA[face], this.faceVertexB[face], this.faceVertexC[face], priority);
            }
         }

         count = buffer.readUByte();
         if(~count < -1) {
            this.vertexGroups = new VertexGroup[count];

            for(int index = 0; index < count; ++index) {
               int first = buffer.readUnsignedShort();
               int second = buffer.readUnsignedShort();
               this.vertexGroups[index] = new VertexGroup(first, second);
            }
         }
      }

      // Each label-range record is 6 bytes: two 2-byte values, one unsigned byte and one signed
      // byte.
      if(hasLabelRanges) {
         count = buffer.readUByte();
         if(count > 0) {
            this.labelRanges = new LabelRange[count];

            for(int index = 0; count > index; ++index) {
               int first = buffer.readUnsignedShort();
               int second = buffer.readUnsignedShort();
               int third = buffer.readUByte();
               byte fourth = buffer.readSignedByte();
               this.labelRanges[index] = new LabelRange(first, second, third, fourth);
            }

         }
      }
   }

   /**
    * Rotates every vertex in place by table angles in the order roll (x-y plane), pitch (y-z
    * plane), then yaw (x-z plane); an angle of 0 skips its pass. The >> 14 means the tables hold
    * values scaled by 2^14. Any guard other than 733 first calls addVertex with fixed coordinates,
    * which may append a vertex.
    */
   final void rotate(int roll, int yaw, int guard, int pitch) {
      if(guard != 733) {
         this.addVertex(13, -104, true, -121);
      }

      rotateCalls++;
      int sin;
      int cos;
      int vertex;
      int rotated;
      if(~roll != -1) {
         sin = TrigTables.sine[roll];
         cos = TrigTables.cosine[roll];

         for(vertex = 0; this.vertexCount > vertex; ++vertex) {
            // Shift binds looser than + and -, so the whole sum is shifted. The new x is kept in
            // rotated until y has been computed from the old x.
            rotated = this.vertexY[vertex] * sin - -(cos * this.vertexX[vertex]) >> 14;
            this.vertexY[vertex] = this.vertexY[vertex] * cos + -(this.vertexX[vertex] * sin) >> 14;
            this.vertexX[vertex] = rotated;
         }
      }

      if(pitch != 0) {
         sin = TrigTables.sine[pitch];
         cos = TrigTables.cosine[pitch];

         for(vertex = 0; ~this.vertexCount < ~vertex; ++vertex) {
            // The same pattern applies on y and z: the new y waits in rotated because the new z
            // still needs the old y.
            rotated = -(sin * this.vertexZ[vertex]) + cos * this.vertexY[vertex] >> 14;
            this.vertexZ[vertex] = this.vertexY[vertex] * sin + this.vertexZ[vertex] * cos >> 14;
            this.vertexY[vertex] = rotated;
         }
      }

      if(~yaw != -1) {
         sin = TrigTables.sine[yaw];
         cos = TrigTables.cosine[yaw];

         for(vertex = 0; this.vertexCount > vertex; ++vertex) {
            // Example: with sin = 16384 and cos = 0, x' = (16384*z) >> 14 = z and z' = -x, so (5,
            // y, 2) becomes (2, y, -5).
            rotated = cos * this.vertexX[vertex] + sin * this.vertexZ[vertex] >> 14;
            this.vertexZ[vertex] = -(sin * this.vertexX[vertex]) + this.vertexZ[vertex] * cos >> 14;
            this.vertexX[vertex] = rotated;
         }

      }
   }

   /**
    * Sets newColor on every face whose color equals oldColor (~a == ~b is a == b). Any guard other
    * than -23406 first calls groupVerticesByLabel with 62, which sets texturedFaceByteC to null.
    */
   final void replaceFaceColor(short oldColor, int guard, short newColor) {
      if(guard != -23406) {
         this.groupVerticesByLabel((byte)62, false);
      }

      for(int face = 0; face < this.faceCount; ++face) {
         if(~this.faceColors[face] == ~oldColor) {
            this.faceColors[face] = newColor;
         }
      }

      replaceFaceColorCalls++;
   }

   /**
    * Returns the index of an existing vertex at (x, y, z), or appends one at slot vertexCount into
    * preallocated arrays and returns that slot. Only the append path sets vertexLabelCount, to the
    * new count, and only that path calls groupLabelRangeFaces when regroup is true, which needs
    * labelRanges to be non-null. A duplicate leaves all state unchanged.
    */
   final int addVertex(int y, int x, boolean regroup, int z) {
      ++addVertexCalls;

      for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
         if(x == this.vertexX[vertex] && y == this.vertexY[vertex] && z == this.vertexZ[vertex]) {
            return vertex;
         }
      }

      this.vertexX[this.vertexCount] = x;
      this.vertexY[this.vertexCount] = y;
      this.vertexZ[this.vertexCount] = z;
      this.vertexLabelCount = this.vertexCount + 1;
      if(regroup) {
         this.groupLabelRangeFaces(-107);
      }

      return this.vertexCount++;
   }

   /**
    * Decodes the layout without the 0xFF 0xFF marker. It is laid out from offset 0 with no type
    * table and no render-type section. A per-face texture-info byte supplies render type and
    * texture use, and textures are three 2-byte coordinates each, stored before the coordinate
    * data. After decoding, optional arrays that ended up carrying no information are set to null.
    */
   private final void decodeLegacyFormat(byte[] data, int guard) {
      decodeLegacyCalls++;
      boolean anyRenderType = false;
      boolean anyTextured = false;
      Buffer buffer = new Buffer(data);
      Buffer stream1 = new Buffer(data);
      Buffer stream2 = new Buffer(data);
      Buffer stream3 = new Buffer(data);
      Buffer stream4 = new Buffer(data);
      // the header is stored in the last 18 bytes
      buffer.position = -18 + data.length;
      // The 18 header bytes are two 2-byte counts, six single bytes and four 2-byte lengths:
      // 2+2+6+8.
      this.vertexCount = buffer.readUnsignedShort();
      this.faceCount = buffer.readUnsignedShort();
      this.textureFaceCount = buffer.readUByte();
      int textureInfoFlag = buffer.readUByte();
      int priorityMode = buffer.readUByte();
      int alphaFlag = buffer.readUByte();
      int faceLabelFlag = buffer.readUByte();
      int vertexLabelFlag = buffer.readUByte();
      int xDataLength = buffer.readUnsignedShort();
      int yDataLength = buffer.readUnsignedShort();
      int zDataLength = buffer.readUnsignedShort();
      int faceIndexLength = buffer.readUnsignedShort();
      int offset = 0;
      int vertexFlagsOffset = offset;
      offset += this.vertexCount;
      int faceTypesOffset = offset;
      offset += this.faceCount;
      int prioritiesOffset = offset;
      if(priorityMode == 255) {
         offset += this.faceCount;
      }

      int faceLabelsOffset = offset;
      if(faceLabelFlag == 1) {
         offset += this.faceCount;
      }

      int textureInfoOffset = offset;
      if(textureInfoFlag == 1) {
         offset += this.faceCount;
      }

      int vertexLabelsOffset = offset;
      if(vertexLabelFlag == 1) {
         offset += this.vertexCount;
      }

      int alphasOffset = offset;
      if(alphaFlag == 1) {
         offset += this.faceCount;
      }

      int faceIndicesOffset = offset;
      offset += faceIndexLength;
      int colorsOffset = offset;
      offset += 2 * this.faceCount;
      int texturesOffset = offset;
      offset += 6 * this.textureFaceCount;
      int xOffset = offset;
      offset += xDataLength;
      int yOffset = offset;
      offset += yDataLength;
      int zOffset = offset;
      this.faceVertexB = new short[this.faceCount];
      if(priorityMode != 255) {
         this.defaultFacePriority = (byte)priorityMode;
      } else {
         this.faceRenderPriorities = new byte[this.faceCount];
      }

      this.faceColors = new short[this.faceCount];
      if(textureInfoFlag == 1) {
         this.faceRenderTypes = new byte[this.faceCount];
         this.faceTextureIds = new short[this.faceCount];
         this.faceTextureIndices = new byte[this.faceCount];
      }

      this.vertexY = new int[this.vertexCount];
      buffer.position = vertexFlagsOffset;
      this.faceVertexC = new short[this.faceCount];
      this.vertexZ = new int[this.vertexCount];
      this.vertexX = new int[this.vertexCount];
      if(~this.textureFaceCount < -1) {
         this.texturedFaceTypes = new byte[this.textureFaceCount];
         this.texturedFaceCoordA = new short[this.textureFaceCount];
         this.texturedFaceCoordC = new short[this.textureFaceCount];
         this.texturedFaceCoordB = new short[this.textureFaceCount];
      }

      this.faceVertexA = new short[this.faceCount];
      if(faceLabelFlag == 1) {
         this.faceLabels = new int[this.faceCount];
      }

      offset += zDataLength;
      // The constructor passes -2, and ~1 == -2, so alphas are allocated exactly when alphaFlag is
      // 1.
      if(~alphaFlag == guard) {
         this.faceAlphas = new byte[this.faceCount];
      }

      if(vertexLabelFlag == 1) {
         this.vertexLabels = new int[this.vertexCount];
      }

      stream1.position = xOffset;
      stream2.position = yOffset;
      stream3.position = zOffset;
      stream4.position = vertexLabelsOffset;
      int lastX = 0;
      int lastY = 0;
      int lastZ = 0;

      int face;
      // Coordinates use the same flag-and-delta scheme as the modern decoder, with bits 1, 2 and 4
      // selecting x, y and z deltas.
      for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
         int vertexFlags = buffer.readUByte();
         int dx = 0;
         if(~(1 & vertexFlags) != -1) {
            dx = stream1.readSmart2(-46);
         }

         int dy = 0;
         if((vertexFlags & 2) != 0) {
            dy = stream2.readSmart2(-61);
         }

         int dz = 0;
         if((vertexFlags & 4) != 0) {
            dz = stream3.readSmart2(-87);
         }

         this.vertexX[vertex] = lastX - -dx;
         this.vertexY[vertex] = lastY - -dy;
         this.vertexZ[vertex] = dz + lastZ;
         lastY = this.vertexY[vertex];
         lastX = this.vertexX[vertex];
         lastZ = this.vertexZ[vertex];
         if(vertexLabelFlag == 1) {
            this.vertexLabels[vertex] = stream4.readUByte();
         }
      }

      buffer.position = colorsOffset;
      stream1.position = textureInfoOffset;
      stream2.position = prioritiesOffset;
      stream3.position = alphasOffset;
      stream4.position = faceLabelsOffset;

      for(face = 0; face < this.faceCount; ++face) {
         this.faceColors[face] = (short)buffer.readUnsignedShort();
         if(textureInfoFlag == 1) {
            // Bit 1 gives render type 1, bit 2 marks the face as textured, and the remaining bits
            // give its texture index. Example: info 11 gives render type 1, textured, index 11 >>
            // 2 = 2.
            int info = stream1.readUByte();
            if((1 & info) != 1) {
               this.faceRenderTypes[face] = 0;
            } else {
               this.faceRenderTypes[face] = 1;
               anyRenderType = true;
            }

            if((info & 2) != 2) {
               this.faceTextureIndices[face] = -1;
               this.faceTextureIds[face] = -1;
            } else {
               // textured faces carry the texture id in the color slot
               this.faceTextureIndices[face] = (byte)(info >> 2);
               // The stored color is read unsigned and cast to short, so a stored 65535 becomes id
               // -1 and does not set anyTextured.
               this.faceTextureIds[face] = this.faceColors[face];
               this.faceColors[face] = 127;
               if(this.faceTextureIds[face] != -1) {
                  anyTextured = true;
               }
            }
         }

         if(priorityMode == 255) {
            this.faceRenderPriorities[face] = stream2.readSignedByte();
         }

         if(alphaFlag == 1) {
            this.faceAlphas[face] = stream3.readSignedByte();
         }

         if(faceLabelFlag == 1) {
            this.faceLabels[face] = stream4.readUByte();
         }
      }

      // Face indices use the same four strip types and delta coding as the modern decoder, and
      // vertexLabelCount ends as the highest referenced index plus one.
      this.vertexLabelCount = -1;
      buffer.position = faceIndicesOffset;
      stream1.position = faceTypesOffset;
      short vertexA = 0;
      short vertexB = 0;
      short vertexC = 0;
      int lastIndex = 0;

      for(face = 0; ~face > ~this.faceCount; ++face) {
         int faceType = stream1.readUByte();
         if(faceType == 1) {
            vertexA = (short)(lastIndex + buffer.readSmart2(-109));
            lastIndex = vertexA;
            vertexB = (short)(buffer.readSmart2(35) + lastIndex);
            lastIndex = vertexB;
            vertexC = (short)(buffer.readSmart2(-62) + lastIndex);
            this.faceVertexA[face] = vertexA;
            lastIndex = vertexC;
            this.faceVertexB[face] = vertexB;
            this.faceVertexC[face] = vertexC;
            if(vertexA > this.vertexLabelCount) {
               this.vertexLabelCount = vertexA;
            }

            if(~this.vertexLabelCount > ~vertexB) {
               this.vertexLabelCount = vertexB;
            }

            if(~vertexC < ~this.vertexLabelCount) {
               this.vertexLabelCount = vertexC;
            }
         }

         if(faceType == 2) {
            vertexB = vertexC;
            vertexC = (short)(buffer.readSmart2(-110) + lastIndex);
            this.faceVertexA[face] = vertexA;
            lastIndex = vertexC;
            this.faceVertexB[face] = vertexB;
            this.faceVertexC[face] = vertexC;
            if(~this.vertexLabelCount > ~vertexC) {
               this.vertexLabelCount = vertexC;
            }
         }

         if(faceType == 3) {
            vertexA = vertexC;
            vertexC = (short)(lastIndex + buffer.readSmart2(46));
            lastIndex = vertexC;
            this.faceVertexA[face] = vertexA;
            this.faceVertexB[face] = vertexB;
            this.faceVertexC[face] = vertexC;
            if(this.vertexLabelCount < vertexC) {
               this.vertexLabelCount = vertexC;
            }
         }

         if(faceType == 4) {
            short swap = vertexA;
            vertexA = vertexB;
            vertexC = (short)(buffer.readSmart2(38) + lastIndex);
            vertexB = swap;
            this.faceVertexA[face] = vertexA;
            lastIndex = vertexC;
            this.faceVertexB[face] = vertexB;
            this.faceVertexC[face] = vertexC;
            if(this.vertexLabelCount < vertexC) {
               this.vertexLabelCount = vertexC;
            }
         }
      }

      ++this.vertexLabelCount;
      buffer.position = texturesOffset;

      // This layout has only plain textures, so each is given type 0 and its three coordinates.
      for(int texture = 0; texture < this.textureFaceCount; ++texture) {
         this.texturedFaceTypes[texture] = 0;
         this.texturedFaceCoordA[texture] = (short)buffer.readUnsignedShort();
         this.texturedFaceCoordB[texture] = (short)buffer.readUnsignedShort();
         this.texturedFaceCoordC[texture] = (short)buffer.readUnsignedShort();
      }

      // drop texture indices whose texture coordinates are the face's own vertices
      if(this.faceTextureIndices != null) {
         boolean usesTextureCoords = false;

         for(face = 0; face < this.faceCount; ++face) {
            // A stored -1 reads as 255 after masking and means no texture index.
            int textureIndex = this.faceTextureIndices[face] & 255;
            if(textureIndex != 255) {
               if(this.faceVertexA[face] == (this.texturedFaceCoordA[textureIndex] & 65535) && (this.texturedFaceCoordB[textureIndex] & 65535) == this.faceVertexB[face] && this.faceVertexC[face] == (this.texturedFaceCoordC[textureIndex] & 65535)) {
                  this.faceTextureIndices[face] = -1;
               } else {
                  usesTextureCoords = true;
               }
            }
         }

         // If every index was dropped or absent, the array is set to null so later code sees no
         // per-face texture indices.
         if(!usesTextureCoords) {
            this.faceTextureIndices = null;
         }
      }

      // Render types and texture ids are likewise discarded when no face set them.
      if(!anyRenderType) {
         this.faceRenderTypes = null;
      }

      if(!anyTextured) {
         this.faceTextureIds = null;
      }
   }

   /**
    * Builds an empty model with all arrays null, zero counts and version 12.
    */
   public Model() {
      this.faceCount = 0;
      this.vertexCount = 0;
      this.textureFaceCount = 0;
      this.vertexLabelCount = 0;
      this.modelVersion = 12;
   }

   /**
    * A final pair of 0xFF bytes selects the modern decoder, because ~x == 0 means x == -1; any
    * other ending uses the legacy decoder. data must hold at least two bytes.
    */
   Model(byte[] data) {
      this.faceCount = 0;
      this.vertexCount = 0;
      this.textureFaceCount = 0;
      this.vertexLabelCount = 0;
      this.modelVersion = 12;
      if(~data[data.length - 1] == 0 && data[data.length - 2] == -1) {
         this.decodeModernFormat((byte) -33, data);
      } else {
         this.decodeLegacyFormat(data, -2);
      }

   }

   /**
    * Preallocates arrays for up to the given number of vertices, faces and textured faces, with
    * all counts at zero, so that addVertex, addFace and addTexturedFace can fill them. The
    * textured-face arrays exist only when textureFaces > 0. vertexExtras is not allocated here.
    */
   Model(int vertices, int faces, int textureFaces) {
      this.faceCount = 0;
      this.vertexCount = 0;
      this.textureFaceCount = 0;
      this.vertexLabelCount = 0;
      this.modelVersion = 12;
      this.vertexX = new int[vertices];
      this.faceLabels = new int[faces];
      this.faceRenderPriorities = new byte[faces];
      this.faceAlphas = new byte[faces];
      this.faceTextureIndices = new byte[faces];
      this.faceVertexC = new short[faces];
      this.vertexZ = new int[vertices];
      this.faceVertexB = new short[faces];
      this.faceVertexA = new short[faces];
      this.vertexY = new int[vertices];
      if(textureFaces > 0) {
         this.texturedFaceCoordB = new short[textureFaces];
         this.texturedFaceTypes = new byte[textureFaces];
         this.texturedFaceVertexA = new int[textureFaces];
         this.texturedFaceCoordC = new short[textureFaces];
         this.texturedFaceByteA = new byte[textureFaces];
         this.texturedFaceByteB = new byte[textureFaces];
         this.texturedFaceExtraB = new int[textureFaces];
         this.texturedFaceExtraA = new int[textureFaces];
         this.texturedFaceCoordA = new short[textureFaces];
         this.texturedFaceVertexC = new int[textureFaces];
         this.texturedFaceVertexB = new int[textureFaces];
         this.texturedFaceByteC = new int[textureFaces];
      }

      this.faceRenderTypes = new byte[faces];
      this.vertexLabels = new int[vertices];
      this.faceTextureIds = new short[faces];
      this.faceColors = new short[faces];
   }

   /**
    * Merges the first count entries of models into one model and skips null entries. The first
    * pass totals the counts and decides which optional arrays are needed. The second pass copies
    * faces, merging vertices at equal positions, along with frames, groups and label ranges. A
    * third pass appends the textured faces and rebases face texture indices.
    */
   Model(Model[] models, int count) {
      this.faceCount = 0;
      this.vertexCount = 0;
      this.textureFaceCount = 0;
      this.vertexLabelCount = 0;
      this.modelVersion = 12;
      boolean hasRenderTypes = false;
      boolean hasTextureIds = false;
      boolean hasPriorities = false;
      boolean hasTextureIndices = false;
      boolean hasAlphas = false;
      // Starting at -1 lets the first model without per-face priorities fix the shared default. A
      // later model with a different default, or any model with per-face priorities, forces a
      // per-face array. Example: defaults 3 and 5 set hasPriorities, and each face keeps its own
      // model's value.
      this.defaultFacePriority = -1;
      this.textureFaceCount = 0;
      this.faceCount = 0;
      this.vertexCount = 0;
      boolean hasFaceLabels = false;
      int frameCount = 0;
      int groupCount = 0;
      int rangeCount = 0;

      int modelIndex;
      Model model;
      for(modelIndex = 0; modelIndex < count; ++modelIndex) {
         model = models[modelIndex];
         if(model != null) {
            this.faceCount += model.faceCount;
            this.vertexCount += model.vertexCount;
            this.textureFaceCount += model.textureFaceCount;
            if(null != model.labelRanges) {
               rangeCount += model.labelRanges.length;
            }

            if(null != model.vertexGroups) {
               groupCount += model.vertexGroups.length;
            }

            if(null != model.animationFrames) {
               frameCount += model.animationFrames.length;
            }

            hasRenderTypes |= model.faceRenderTypes != null;
            hasTextureIds |= null != model.faceTextureIds;
            if(null == model.faceRenderPriorities) {
               if(this.defaultFacePriority == -1) {
                  this.defaultFacePriority = model.defaultFacePriority;
               }

               if(model.defaultFacePriority != this.defaultFacePriority) {
                  hasPriorities = true;
               }
            } else {
               hasPriorities = true;
            }

            hasTextureIndices |= model.faceTextureIndices != null;
            hasAlphas |= model.faceAlphas != null;
            hasFaceLabels |= null != model.faceLabels;
         }
      }

      // Arrays are sized from the first-pass totals; the vertex arrays are upper bounds, because
      // merging can only reduce the number of distinct vertices.
      this.faceGroupBits = new short[this.faceCount];
      if(~this.textureFaceCount < -1) {
         this.texturedFaceTypes = new byte[this.textureFaceCount];
         this.texturedFaceCoordC = new short[this.textureFaceCount];
         this.texturedFaceCoordA = new short[this.textureFaceCount];
         this.texturedFaceByteA = new byte[this.textureFaceCount];
         this.texturedFaceCoordB = new short[this.textureFaceCount];
         this.texturedFaceExtraA = new int[this.textureFaceCount];
         this.texturedFaceVertexA = new int[this.textureFaceCount];
         this.texturedFaceByteC = new int[this.textureFaceCount];
         this.texturedFaceVertexC = new int[this.textureFaceCount];
         this.texturedFaceExtraB = new int[this.textureFaceCount];
         this.texturedFaceVertexB = new int[this.textureFaceCount];
         this.texturedFaceByteB = new byte[this.textureFaceCount];
      }

      if(groupCount > 0) {
         this.vertexGroups = new VertexGroup[groupCount];
      }

      if(~rangeCount < -1) {
         this.labelRanges = new LabelRange[rangeCount];
      }

      this.faceVertexA = new short[this.faceCount];
      this.faceVertexB = new short[this.faceCount];
      if(hasFaceLabels) {
         this.faceLabels = new int[this.faceCount];
      }

      if(hasAlphas) {
         this.faceAlphas = new byte[this.faceCount];
      }

      this.vertexExtras = new short[this.vertexCount];
      if(~frameCount < -1) {
         this.animationFrames = new AnimationFrame[frameCount];
      }

      this.vertexY = new int[this.vertexCount];
      this.vertexZ = new int[this.vertexCount];
      this.vertexX = new int[this.vertexCount];
      this.faceColors = new short[this.faceCount];
      if(hasPriorities) {
         this.faceRenderPriorities = new byte[this.faceCount];
      }

      this.vertexLabels = new int[this.vertexCount];
      if(hasTextureIds) {
         this.faceTextureIds = new short[this.faceCount];
      }

      this.faceVertexC = new short[this.faceCount];
      if(hasTextureIndices) {
         this.faceTextureIndices = new byte[this.faceCount];
      }

      if(hasRenderTypes) {
         this.faceRenderTypes = new byte[this.faceCount];
      }

      // The counts and totals return to zero so the copy passes can use them as write cursors.
      frameCount = 0;
      groupCount = 0;
      this.vertexCount = 0;
      this.textureFaceCount = 0;
      rangeCount = 0;
      this.faceCount = 0;

      int index;
      short groupBit;
      int first;
      int second;
      for(modelIndex = 0; ~modelIndex > ~count; ++modelIndex) {
         // Each source model gets bit 1 << modelIndex. Only indices below 16 yield distinct
         // nonzero bits in a short; index 15 sets the sign bit, and 16 or more truncates to 0.
         groupBit = (short)(1 << modelIndex);
         model = models[modelIndex];
         if(null != model) {
            LabelRange range;
            if(model.labelRanges != null) {
               for(int rangeIndex = 0; model.labelRanges.length > rangeIndex; ++rangeIndex) {
                  range = model.labelRanges[rangeIndex];
                  // faceCount at this point is the number of faces already merged, so each range
                  // start is rebased into the merged face numbering; for example, start 4 after 10
                  // earlier faces becomes 14.
                  this.labelRanges[rangeCount++] = range.copyShifted(0, range.rangeStart - -this.faceCount);
               }
            }

            // Optional per-face attributes fall back to -1 or the model's default priority when
            // the source lacks them, so the merged arrays stay aligned by face.
            for(index = 0; ~model.faceCount < ~index; ++index) {
               if(hasRenderTypes && null != model.faceRenderTypes) {
                  this.faceRenderTypes[this.faceCount] = model.faceRenderTypes[index];
               }

               if(hasPriorities) {
                  if(null == model.faceRenderPriorities) {
                     this.faceRenderPriorities[this.faceCount] = model.defaultFacePriority;
                  } else {
                     this.faceRenderPriorities[this.faceCount] = model.faceRenderPriorities[index];
                  }
               }

               if(hasAlphas && model.faceAlphas != null) {
                  this.faceAlphas[this.faceCount] = model.faceAlphas[index];
               }

               if(hasTextureIds) {
                  if(null != model.faceTextureIds) {
                     this.faceTextureIds[this.faceCount] = model.faceTextureIds[index];
                  } else {
                     this.faceTextureIds[this.faceCount] = -1;
                  }
               }

               if(hasFaceLabels) {
                  if(model.faceLabels != null) {
                     this.faceLabels[this.faceCount] = model.faceLabels[index];
                  } else {
                     this.faceLabels[this.faceCount] = -1;
                  }
               }

               // Every face corner is passed through mergeVertex, so models that touch at a
               // position share one vertex, which carries both models' bits.
               this.faceVertexA[this.faceCount] = (short)this.mergeVertex(11, model.faceVertexA[index], groupBit, model);
               this.faceVertexB[this.faceCount] = (short)this.mergeVertex(7, model.faceVertexB[index], groupBit, model);
               this.faceVertexC[this.faceCount] = (short)this.mergeVertex(124, model.faceVertexC[index], groupBit, model);
               this.faceGroupBits[this.faceCount] = groupBit;
               this.faceColors[this.faceCount] = model.faceColors[index];
               ++this.faceCount;
            }

            // The three values of each frame are treated as source vertex indices, merged, and
            // passed to copyWithFrame.
            if(model.animationFrames != null) {
               for(index = 0; ~index > ~model.animationFrames.length; ++index) {
                  first = this.mergeVertex(81, model.animationFrames[index].frameSequence, groupBit, model);
                  second = this.mergeVertex(98, model.animationFrames[index].frameIndex, groupBit, model);
                  int third = this.mergeVertex(106, model.animationFrames[index].frameFlags, groupBit, model);
                  this.animationFrames[frameCount] = model.animationFrames[index].copyWithFrame(second, -100, third, first);
                  ++frameCount;
               }
            }

            if(model.vertexGroups != null) {
               for(index = 0; ~model.vertexGroups.length < ~index; ++index) {
                  first = this.mergeVertex(23, model.vertexGroups[index].vertexIndex, groupBit, model);
                  this.vertexGroups[groupCount] = model.vertexGroups[index].copyWithVertex(-25832, first);
                  ++groupCount;
               }
            }
         }
      }

      int faceSlot = 0;

      // This is set before the textured-face pass, which can still append vertices through
      // mergeVertex for type-0 textures.
      this.vertexLabelCount = this.vertexCount;

      // Textured faces are handled after all faces, with faceSlot walking the merged face order,
      // which matches the order of the second pass.
      for(modelIndex = 0; modelIndex < count; ++modelIndex) {
         short modelBit = (short)(1 << modelIndex);
         Model source = models[modelIndex];
         if(source != null) {
            for(index = 0; index < source.faceCount; ++index) {
               if(hasTextureIndices) {
                  // Source indices are rebased by the number of textured faces already appended.
                  // Example: index 1 after 3 earlier textured faces becomes 4, while -1 stays -1.
                  this.faceTextureIndices[faceSlot++] = (source.faceTextureIndices == null || ~source.faceTextureIndices[index] == 0)?-1:(byte)(this.textureFaceCount + source.faceTextureIndices[index]);
               }
            }

            for(index = 0; ~source.textureFaceCount < ~index; ++index) {
               first = this.texturedFaceTypes[this.textureFaceCount] = source.texturedFaceTypes[index];
               // Type-0 coordinates are vertex indices, so they are remapped through mergeVertex
               // into the merged vertex numbering.
               if(first == 0) {
                  this.texturedFaceCoordA[this.textureFaceCount] = (short)this.mergeVertex(12, source.texturedFaceCoordA[index], modelBit, source);
                  this.texturedFaceCoordB[this.textureFaceCount] = (short)this.mergeVertex(68, source.texturedFaceCoordB[index], modelBit, source);
                  this.texturedFaceCoordC[this.textureFaceCount] = (short)this.mergeVertex(90, source.texturedFaceCoordC[index], modelBit, source);
               }

               // Complex types are copied unchanged, including their vertex fields, which are not
               // remapped.
               if(first >= 1 && first <= 3) {
                  this.texturedFaceCoordA[this.textureFaceCount] = source.texturedFaceCoordA[index];
                  this.texturedFaceCoordB[this.textureFaceCount] = source.texturedFaceCoordB[index];
                  this.texturedFaceCoordC[this.textureFaceCount] = source.texturedFaceCoordC[index];
                  this.texturedFaceVertexA[this.textureFaceCount] = source.texturedFaceVertexA[index];
                  this.texturedFaceVertexB[this.textureFaceCount] = source.texturedFaceVertexB[index];
                  this.texturedFaceVertexC[this.textureFaceCount] = source.texturedFaceVertexC[index];
                  this.texturedFaceByteA[this.textureFaceCount] = source.texturedFaceByteA[index];
                  this.texturedFaceByteB[this.textureFaceCount] = source.texturedFaceByteB[index];
                  this.texturedFaceByteC[this.textureFaceCount] = source.texturedFaceByteC[index];
               }

               if(first == 2) {
                  this.texturedFaceExtraA[this.textureFaceCount] = source.texturedFaceExtraA[index];
                  this.texturedFaceExtraB[this.textureFaceCount] = source.texturedFaceExtraB[index];
               }

               ++this.textureFaceCount;
            }
         }
      }

   }
}
