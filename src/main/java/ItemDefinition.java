/**
 * Holds one item's definition, filled from a byte stream, and builds the models and 36x32 icon
 * pixels that show the item. decode reads opcode bytes until a zero and passes each one to
 * decodeOpcode, which sets fields; the constructor's defaults use -1 for an absent model or sprite
 * and 128 for an unscaled axis. copyAppearance, copyNoted and copyPlaceholder fill a derived
 * definition by taking pose fields from a template and the rest from an original. The model
 * builders and readiness checks take part ids either from this definition or from an
 * ItemModelBuilder override, then merge the parts and recolour them. getDrawableModel caches its
 * result per toolkit in itemLoader.spriteCache, and createIcon renders into pixels. The static
 * methods drive widget animation and set PlatformState.current.
 */
public class ItemDefinition {
   /**
    * Per-axis scale where 128 means unscaled: getDrawableModel and createIcon only rescale when
    * scaleX, scaleY or scaleZ differs from 128.
    */
   private int scaleY;
   protected int spriteYaw;
   /**
    * copyPlaceholder increments this on every call; each of the other static int counters is
    * likewise incremented by the method it is named after.
    */
   static int copyPlaceholderCount;
   static int drawableModelCount;
   protected int altSpriteId;
   protected int maleWornModelId;
   static int stackVariantCount;
   static int outlineCount;
   static int edgeCount;
   static int copyCount;
   protected int modelZoom;
   protected int sprite2ndId;
   static int resetCount;
   protected int maleHatModelId;
   static int paramStringCount;
   static int decodeCount;
   protected int cursorType;
   protected int sprite1Index;
   protected int groundOptionIconId;
   static int iconCount;
   protected int femaleBodyModelId;
   private int offsetZ;
   /**
    * Set together with cursorIndex2 by opcode 130; it is the only field given its -1 default here
    * rather than in the constructor.
    */
   protected int cursorId = -1;
   static float scaleFactor;
   protected short[] replacementColors;
   protected int[] extraModelIds;
   private int offsetX;
   private int offsetY;
   protected int maleBodyModelId;
   /**
    * Set by opcode 42; where an entry exists for a colour index, that byte selects the replacement
    * from Palette.colors in place of replacementColors.
    */
   private byte[] paletteIndices;
   static int paramLookupCount;
   /**
    * Key-to-node table filled by opcode 249, with IntNode or StringNode values; it stays null when
    * the definition has no params, and getParam and getStringParam then return their defaults.
    */
   protected HashTable params;
   static int widgetUpdateCount;
   protected int sprite3Id;
   protected int noteIconId;
   static int copyNotedCount;
   static int priceFormatCount;
   protected int cursorSpriteId;
   static int hashSalt = 1409;
   private int groundOffsetX;
   protected int groundModelId;
   private int groundOffsetZ;
   private int groundOffsetY;
   protected int quantityMode;
   protected short[] replacementTextures;
   protected int spriteRoll;
   protected int spritePitch;
   private short[] originalColors;
   protected int femaleBodyModel2Id;
   protected int femaleHeadModelId;
   private int zoomOffset;
   protected int cursorIndex2;
   protected int groundModelId2;
   protected int spriteTranslateY;
   protected int noteSpriteAlt;
   protected int isNoted;
   protected boolean membersOnly;
   protected String[] inventoryOptions;
   static long cacheHash;
   private short[] originalTextures;
   private int scaleX;
   protected String[] groundOptions;
   protected int spriteId2;
   static int groundModelCount;
   protected int cost;
   static int wornModelReadyCount;
   protected int maleHeadModelId;
   protected int maleHeadModel2Id;
   /**
    * Parallel to stackVariantIds: slot i holds the minimum stack size at which stackVariantIds[i]
    * is used, and 0 means the slot is empty.
    */
   protected int[] stackVariantMinCounts;
   protected String name;
   protected boolean alwaysRetained;
   static int wornModelCount;
   private int inventoryModelId;
   protected int spriteId3;
   protected int maleBodyModel2Id;
   private int modelTranslateY;
   protected int stackAmount;
   static int modelReadyCount;
   /**
    * Low bits of the sprite cache key; getDrawableModel ORs the toolkit id in at bit 29 so that
    * each toolkit gets its own cache entry.
    */
   protected int cacheKey;
   static int decodeAllCount;
   private int scaleZ;
   protected int spriteTranslateX;
   static int modelLoadCount;
   protected int fixedSpriteType;
   static volatile boolean initialized = false;
   static int setContextCount;
   protected int secondaryCursorType;
   /**
    * Supplies the model archive, the sprite cache, the archive id for localized text, and lookups
    * of other definitions by id.
    */
   protected ItemDefinitionLoader itemLoader;
   protected int[] stackVariantIds;

   /**
    * Makes this definition a copy holding a chosen amount: the pose fields (zoom, rotations,
    * translations, inventory model) come from template, and the name, models, recolours and
    * options come from original. Array fields are assigned by reference, so both definitions share
    * the same arrays.
    */
   final void copyAppearance(ItemDefinition template, int amount, ItemDefinition original) {
      this.originalTextures = original.originalTextures;
      this.groundModelId = original.groundModelId;
      this.femaleBodyModelId = original.femaleBodyModelId;
      this.offsetX = original.offsetX;
      this.maleHatModelId = original.maleHatModelId;
      this.offsetY = original.offsetY;
      this.spritePitch = template.spritePitch;
      this.name = original.name;
      this.membersOnly = original.membersOnly;
      this.spriteTranslateY = template.spriteTranslateY;
      this.params = original.params;
      this.maleHeadModelId = original.maleHeadModelId;
      this.maleBodyModel2Id = original.maleBodyModel2Id;
      this.groundOffsetX = original.groundOffsetX;
      this.maleWornModelId = original.maleWornModelId;
      // A fresh five-slot array: slots 0 to 3 are copied from original so that writing slot 4
      // cannot change original's options.
      this.inventoryOptions = new String[5];
      this.spriteRoll = template.spriteRoll;
      this.stackAmount = amount;
      this.modelZoom = template.modelZoom;
      this.maleBodyModelId = original.maleBodyModelId;
      this.cost = original.cost;
      this.groundOffsetZ = original.groundOffsetZ;
      this.replacementTextures = original.replacementTextures;
      this.groundModelId2 = original.groundModelId2;
      this.paletteIndices = original.paletteIndices;
      this.maleHeadModel2Id = original.maleHeadModel2Id;
      ++copyCount;
      this.replacementColors = original.replacementColors;
      this.groundOffsetY = original.groundOffsetY;
      this.spriteTranslateX = template.spriteTranslateX;
      this.inventoryModelId = template.inventoryModelId;
      this.offsetZ = original.offsetZ;
      this.spriteYaw = template.spriteYaw;
      this.femaleBodyModel2Id = original.femaleBodyModel2Id;
      this.groundOptions = original.groundOptions;
      this.originalColors = original.originalColors;
      // When original has no inventory options, slots 0 to 3 stay null and only slot 4 gets text.
      if (original.inventoryOptions != null) {
         for (int index = 0; index < 4; index++) {
            this.inventoryOptions[index] = original.inventoryOptions[index];
         }
      }

      // The fifth option is the localized copy text, with the amount encoded by AmountFormatter
      // and passed as its argument.
      this.inventoryOptions[4] = LocalizedText.copyOption.get(this.itemLoader.archiveId, AmountFormatter.encode(amount, 111));
   }

   /**
    * Builds the merged worn model from up to three part ids. With alternate set, it uses
    * builder.maleModels or else maleHeadModelId, maleBodyModelId and maleHeadModel2Id; otherwise
    * it uses builder.equipModels or else maleWornModelId, femaleBodyModelId and maleHatModelId. It
    * returns null when the first id is -1 or the first part cannot be loaded.
    */
   final Model buildWornModel(ItemModelBuilder builder, boolean alternate, byte check) {
      ++wornModelCount;
      int guard = -15 % ((-74 - check) / 41);
      int secondModelId;
      int firstModelId;
      int thirdModelId;
      // A non-null builder array replaces all three ids at once; it is read at indexes 0 to 2, so
      // it needs at least three entries.
      if (alternate) {
         if (builder != null && builder.maleModels != null) {
            secondModelId = builder.maleModels[1];
            firstModelId = builder.maleModels[0];
            thirdModelId = builder.maleModels[2];
         } else {
            firstModelId = this.maleHeadModelId;
            secondModelId = this.maleBodyModelId;
            thirdModelId = this.maleHeadModel2Id;
         }
      } else if (builder != null && builder.equipModels != null) {
         secondModelId = builder.equipModels[1];
         firstModelId = builder.equipModels[0];
         thirdModelId = builder.equipModels[2];
      } else {
         thirdModelId = this.maleHatModelId;
         secondModelId = this.femaleBodyModelId;
         firstModelId = this.maleWornModelId;
      }

      // Without a first part there is nothing to build, and the second and third ids are ignored
      // even if they are set.
      if (firstModelId == -1) {
         return null;
      }

      Model model = ModelLoader.loadModel(this.itemLoader.auxArchive, firstModelId, true, 0);
      if (model == null) {
         return null;
      }

      // Models older than version 13 go through scaleVertices(2, 0) before use; each later part
      // gets the same step, so merged parts match.
      if (model.modelVersion < 13) {
         model.scaleVertices(2, 0);
      }

      // ~id != 0 is the same test as id != -1; the third part is only looked at when a second part
      // exists.
      if (~secondModelId != 0) {
         Model secondModel = ModelLoader.loadModel(this.itemLoader.auxArchive, secondModelId, true, 0);
         if (secondModel.modelVersion < 13) {
            secondModel.scaleVertices(2, 0);
         }

         if (thirdModelId != -1) {
            Model thirdModel = ModelLoader.loadModel(this.itemLoader.auxArchive, thirdModelId, true, 0);
            if (thirdModel.modelVersion < 13) {
               thirdModel.scaleVertices(2, 0);
            }

            // Parts merge in first, second, third order into a single Model; the count argument
            // matches the array length.
            Model[] parts = new Model[]{model, secondModel, thirdModel};
            model = new Model(parts, 3);
         } else {
            Model[] parts = new Model[]{model, secondModel};
            model = new Model(parts, 2);
         }
      }

      // The non-alternate path shifts the model by the ground offsets from opcode 125;
      // ~groundOffsetZ != -1 means groundOffsetZ != 0, so the translate runs only when at least
      // one offset is nonzero.
      if (!alternate && (this.groundOffsetY != 0 || this.groundOffsetX != 0 || ~this.groundOffsetZ != -1)) {
         model.translate(this.groundOffsetX, this.groundOffsetZ, this.groundOffsetY, (byte)72);
      }

      // The alternate path uses the offsets from opcode 126 instead, passed in Y, Z, X order.
      if (alternate && (~this.offsetX != -1 || this.offsetY != 0 || ~this.offsetZ != -1)) {
         model.translate(this.offsetY, this.offsetZ, this.offsetX, (byte)98);
      }

      // The original colours always come from this definition, while the replacements come from
      // builder.colorChanges when it is present. Index i of one array pairs with index i of the
      // other, so the override needs at least as many entries.
      if (this.originalColors != null) {
         short[] colors;
         if (builder != null && builder.colorChanges != null) {
            colors = builder.colorChanges;
         } else {
            colors = this.replacementColors;
         }

         // ~length < ~index is the same as index < length, so every original colour is replaced
         // once.
         for (int index = 0; ~this.originalColors.length < ~index; index++) {
            model.replaceFaceColor(this.originalColors[index], -23406, colors[index]);
         }
      }

      // Texture swaps follow the same pairing as the colours, but replaceFaceTexture takes the
      // replacement first and the original second.
      if (this.originalTextures != null) {
         short[] textures;
         if (builder != null && builder.textureChanges != null) {
            textures = builder.textureChanges;
         } else {
            textures = this.replacementTextures;
         }

         for (int index = 0; index < this.originalTextures.length; index++) {
            model.replaceFaceTexture(textures[index], this.originalTextures[index], 0);
         }
      }

      return model;
   }

   // Colours empty pixels whose upper-left neighbour is set (36x32 icon).
   private final void addOutline(int[] pixels, int color, byte check) {
      ++edgeCount;

      // ~row < -1 means row > 0, so rows 31 down to 1 are visited and row 0 is skipped; together
      // with column > 0 this keeps the up-left index (offset - 37) at 0 or above, and row 1,
      // column 1 reads index 0.
      for (int row = 31; ~row < -1; row--) {
         int rowOffset = 36 * row;

         for (int column = 35; column > 0; column--) {
            // The scan runs from high indexes to low and reads only the lower, not yet visited,
            // up-left pixel, so newly coloured pixels are never read again and the shadow stays
            // one pixel thick.
            if (pixels[rowOffset + column] == 0 && pixels[column + (rowOffset - 1) - 36] != 0) {
               pixels[rowOffset + column] = color;
            }
         }
      }

      int guard = 91 / ((59 - check) / 58);
   }

   /**
    * Picks the definition to show for a stack of amount items. It returns null when check is 96 or
    * less, and returns this when there are no variants or amount is 1 or less.
    */
   final ItemDefinition getStackVariant(int amount, byte check) {
      ++stackVariantCount;
      if (check <= 96) {
         return null;
      }

      // Stacks of one or fewer always use the base definition, whatever thresholds the variants
      // have.
      if (this.stackVariantIds == null || amount <= 1) {
         return this;
      }

      int variantId = -1;

      // All ten slots are scanned and a later match overwrites an earlier one. For example, with
      // minimum counts {2, 5, 0, ...} and amount 7, slot 0 matches and then slot 1 replaces it;
      // slot 2 is skipped because a count of 0 marks it empty.
      for (int index = 0; index < 10; index++) {
         if (amount >= this.stackVariantMinCounts[index] && this.stackVariantMinCounts[index] != 0) {
            variantId = this.stackVariantIds[index];
         }
      }

      if (variantId != -1) {
         // The variant id is looked up through itemLoader, so the returned object is a separate
         // definition rather than this one.
         return this.itemLoader.getItemDefinition(-11, variantId);
      } else {
         return this;
      }
   }

   /**
    * Returns the integer param stored under key, or defaultValue when there is no params table or
    * no entry for key.
    */
   final int getParam(int key, int defaultValue, int check) {
      if (check != 0) {
         this.isModelReady(null, false, -49);
      }

      ++paramLookupCount;
      // params is only created by opcode 249, so definitions without that opcode always fall back
      // to the default.
      if (this.params == null) {
         return defaultValue;
      }

      // The node is cast to IntNode, so a key stored as a string throws ClassCastException.
      // Use getStringParam for string keys.
      IntNode node = (IntNode)this.params.get(key, true);
      if (node == null) {
         return defaultValue;
      } else {
         return node.value;
      }
   }

   // Colours empty pixels next to a set pixel (36x32 icon).
   private final int[] expandOutline(int[] pixels, int color, byte check) {
      ++outlineCount;
      // 1152 is 36 times 32, one int per icon pixel; writing into a new array means every
      // neighbour test reads the unmodified input, so one pass grows shapes by exactly one pixel.
      int[] result = new int[1152];
      // The result array is allocated first, but null is returned unless check is -90; createIcon
      // always passes -90.
      if (check != -90) {
         return null;
      }

      int offset = 0;

      for (int row = 0; row < 32; row++) {
         for (int column = 0; column < 36; column++) {
            int pixel = pixels[offset];
            // Only empty pixels change. The first non-empty neighbour found, in the order left,
            // up, right, down, turns the pixel into color, and each bounds test stops reads from
            // wrapping onto another row or running off the grid.
            if (pixel == 0) {
               if (column > 0 && pixels[offset - 1] != 0) {
                  pixel = color;
               } else if (row > 0 && ~pixels[offset - 36] != -1) {
                  pixel = color;
               } else if (column < 35 && ~pixels[1 + offset] != -1) {
                  pixel = color;
               } else if (row < 31 && pixels[offset - -36] != 0) {
                  pixel = color;
               }
            }

            // offset moves in row-major order, so offset - 36 and offset + 36 are the pixels
            // directly above and below.
            result[offset++] = pixel;
         }
      }

      return result;
   }

   /**
    * Applies one opcode from the definition stream and reads that opcode's payload from buffer.
    * Nothing happens unless check is -88. The chain is inverted in places: an opcode that fails a
    * != test is handled in the matching else branch further down.
    */
   private final void decodeOpcode(Buffer buffer, byte check, int opcode) {
      if (check == -88) {
         if (opcode != 1) {
            if (opcode != 2) {
               if (opcode != 4) {
                  if (opcode == 5) {
                     this.spriteYaw = buffer.readUnsignedShort();
                  } else if (opcode != 6) {
                     if (opcode == 7) {
                        this.spriteTranslateX = buffer.readUnsignedShort();
                        // ~x < -32768 means x > 32767, so the unsigned short is turned into a
                        // signed value; for example, 65535 becomes -1.
                        if (~this.spriteTranslateX < -32768) {
                           this.spriteTranslateX -= 65536;
                        }
                     } else if (opcode != 8) {
                        if (opcode == 11) {
                           this.isNoted = 1;
                        } else if (opcode == 12) {
                           // Opcode 12 is the only one that reads a full int, so stack amounts can
                           // go beyond the 16-bit range used by most ids.
                           this.stackAmount = buffer.readInt(109);
                        } else if (opcode == 16) {
                           this.membersOnly = true;
                        } else if (opcode != 18) {
                           if (opcode == 23) {
                              this.maleWornModelId = buffer.readUnsignedShort();
                           } else if (opcode != 24) {
                              if (opcode == 25) {
                                 this.maleHeadModelId = buffer.readUnsignedShort();
                              } else if (opcode == 26) {
                                 this.maleBodyModelId = buffer.readUnsignedShort();
                              } else if (opcode >= 30 && opcode < 35) {
                                 // Opcodes 30 to 34 fill ground option slots 0 to 4, and 35 to 39
                                 // fill inventory slots 0 to 4; for example, opcode 37 writes
                                 // inventoryOptions[2]. Both arrays must already exist when these
                                 // opcodes arrive.
                                 this.groundOptions[-30 + opcode] = buffer.readString();
                              } else if (opcode >= 35 && opcode < 40) {
                                 this.inventoryOptions[opcode - 35] = buffer.readString();
                              } else if (opcode == 40) {
                                 // The count is a single unsigned byte, so at most 255 colour
                                 // pairs. Each pair is read as the original colour and then its
                                 // replacement, and the two arrays stay the same length.
                                 int count = buffer.readUByte();
                                 this.replacementColors = new short[count];
                                 this.originalColors = new short[count];

                                 for (int index = 0; index < count; index++) {
                                    this.originalColors[index] = (short)buffer.readUnsignedShort();
                                    this.replacementColors[index] = (short)buffer.readUnsignedShort();
                                 }
                              } else if (opcode == 41) {
                                 int count = buffer.readUByte();
                                 // Same layout as opcode 40, for textures: a byte count, then
                                 // original and replacement pairs; ~count < ~index means index <
                                 // count.
                                 this.originalTextures = new short[count];
                                 this.replacementTextures = new short[count];

                                 for (int index = 0; ~count < ~index; index++) {
                                    this.originalTextures[index] = (short)buffer.readUnsignedShort();
                                    this.replacementTextures[index] = (short)buffer.readUnsignedShort();
                                 }
                              } else if (opcode == 42) {
                                 int count = buffer.readUByte();
                                 this.paletteIndices = new byte[count];

                                 for (int index = 0; count > index; index++) {
                                    // Palette entries are read as signed bytes; users mask them
                                    // with 255 before indexing Palette.colors, so -1 selects entry
                                    // 255.
                                    this.paletteIndices[index] = buffer.readSignedByte();
                                 }
                              } else if (opcode == 65) {
                                 this.alwaysRetained = true;
                              } else if (opcode != 78) {
                                 if (opcode == 79) {
                                    this.maleHeadModel2Id = buffer.readUnsignedShort();
                                 } else if (opcode != 90) {
                                    if (opcode == 91) {
                                       this.maleBodyModel2Id = buffer.readUnsignedShort();
                                    } else if (opcode != 92) {
                                       if (opcode == 93) {
                                          this.femaleBodyModel2Id = buffer.readUnsignedShort();
                                       } else if (opcode == 95) {
                                          this.spriteRoll = buffer.readUnsignedShort();
                                       } else if (opcode == 96) {
                                          this.quantityMode = buffer.readUByte();
                                       } else if (opcode == 97) {
                                          this.noteIconId = buffer.readUnsignedShort();
                                       } else if (opcode == 98) {
                                          this.noteSpriteAlt = buffer.readUnsignedShort();
                                       } else if (opcode >= 100 && opcode < 110) {
                                          // Both variant arrays are created together on the first
                                          // opcode in 100 to 109, so later opcodes in the range
                                          // fill their slots in the same arrays.
                                          if (this.stackVariantIds == null) {
                                             this.stackVariantMinCounts = new int[10];
                                             this.stackVariantIds = new int[10];
                                          }

                                          // The opcode selects the slot (opcode 103 writes slot
                                          // 3), and each entry is an id followed by its minimum
                                          // count.
                                          this.stackVariantIds[-100 + opcode] = buffer.readUnsignedShort();
                                          this.stackVariantMinCounts[-100 + opcode] = buffer.readUnsignedShort();
                                       } else if (opcode == 110) {
                                          this.scaleX = buffer.readUnsignedShort();
                                       } else if (opcode != 111) {
                                          if (opcode != 112) {
                                             if (opcode == 113) {
                                                this.modelTranslateY = buffer.readSignedByte();
                                             } else if (opcode == 114) {
                                                // The signed byte is multiplied by 5; for example,
                                                // -4 gives -20, which getDrawableModel adds to 850
                                                // and createIcon adds to 768.
                                                this.zoomOffset = 5 * buffer.readSignedByte();
                                             } else if (opcode != 115) {
                                                if (opcode == 121) {
                                                   this.altSpriteId = buffer.readUnsignedShort();
                                                } else if (opcode != 122) {
                                                   if (opcode != 125) {
                                                      if (opcode != 126) {
                                                         if (opcode != 127) {
                                                            if (opcode == 128) {
                                                               this.sprite1Index = buffer.readUByte();
                                                               this.sprite2ndId = buffer.readUnsignedShort();
                                                            } else if (opcode != 129) {
                                                               if (opcode == 130) {
                                                                  this.cursorIndex2 = buffer.readUByte();
                                                                  this.cursorId = buffer.readUnsignedShort();
                                                               } else if (opcode == 132) {
                                                                  // Opcode 132 reads a byte count followed by that
                                                                  // many unsigned-short model ids.
                                                                  int count = buffer.readUByte();
                                                                  this.extraModelIds = new int[count];

                                                                  for (int index = 0; count > index; index++) {
                                                                     this.extraModelIds[index] = buffer.readUnsignedShort();
                                                                  }
                                                               } else if (opcode == 134) {
                                                                  this.fixedSpriteType = buffer.readUByte();
                                                               } else if (opcode == 139) {
                                                                  this.sprite3Id = buffer.readUnsignedShort();
                                                               } else if (opcode == 140) {
                                                                  this.spriteId2 = buffer.readUnsignedShort();
                                                               } else if (opcode == 249) {
                                                                  int count = buffer.readUByte();
                                                                  if (this.params == null) {
                                                                     // The table is sized to a power of two from the
                                                                     // entry count and is only created on the first
                                                                     // opcode 249, so a later 249 adds to the same table.
                                                                     int capacity = SessionUtils.nextPowerOfTwo(count, (byte)97);
                                                                     this.params = new HashTable(capacity);
                                                                  }

                                                                  for (int index = 0; count > index; index++) {
                                                                     // Each entry starts with a type byte, where 1 means
                                                                     // a string value and anything else an int value,
                                                                     // followed by a three-byte key.
                                                                     boolean isString = 1 == buffer.readUByte();
                                                                     int key = buffer.readUMedInt(2);
                                                                     Node node;
                                                                     if (isString) {
                                                                        node = new StringNode(buffer.readString());
                                                                     } else {
                                                                        node = new IntNode(buffer.readInt(108));
                                                                     }

                                                                     // Entries are stored under their key; which of
                                                                     // getParam or getStringParam can read them back
                                                                     // depends on this node type.
                                                                     this.params.put(91, node, key);
                                                                  }
                                                               }
                                                            } else {
                                                               // Opcode 129 reads a byte and then a short.
                                                               this.secondaryCursorType = buffer.readUByte();
                                                               this.spriteId3 = buffer.readUnsignedShort();
                                                            }
                                                         } else {
                                                            // Opcode 127 reads the cursor type byte and then the
                                                            // cursor sprite short.
                                                            this.cursorType = buffer.readUByte();
                                                            this.cursorSpriteId = buffer.readUnsignedShort();
                                                         }
                                                      } else {
                                                         // Opcode 126 gives the offsets used by the alternate
                                                         // worn model; each signed byte is shifted left by 2,
                                                         // so -3 becomes -12.
                                                         this.offsetX = buffer.readSignedByte() << 2;
                                                         this.offsetY = buffer.readSignedByte() << 2;
                                                         this.offsetZ = buffer.readSignedByte() << 2;
                                                      }
                                                   } else {
                                                      // Opcode 125 gives the non-alternate worn offsets.
                                                      // The order in the stream is Y, X, Z, with the same
                                                      // multiply by 4.
                                                      this.groundOffsetY = buffer.readSignedByte() << 2;
                                                      this.groundOffsetX = buffer.readSignedByte() << 2;
                                                      this.groundOffsetZ = buffer.readSignedByte() << 2;
                                                   }
                                                } else {
                                                   // Opcode 122.
                                                   this.groundOptionIconId = buffer.readUnsignedShort();
                                                }
                                             } else {
                                                // Opcode 115 reads cost as one unsigned byte, so
                                                // values range from 0 to 255.
                                                this.cost = buffer.readUByte();
                                             }
                                          } else {
                                             // Opcode 112 sets the Z scale and opcode 111 below
                                             // sets the Y scale; both are compared against 128.
                                             this.scaleZ = buffer.readUnsignedShort();
                                          }
                                       } else {
                                          this.scaleY = buffer.readUnsignedShort();
                                       }
                                    } else {
                                       // Opcode 92 gives the second ground part and opcode 90
                                       // below gives the first.
                                       this.groundModelId2 = buffer.readUnsignedShort();
                                    }
                                 } else {
                                    this.groundModelId = buffer.readUnsignedShort();
                                 }
                              } else {
                                 // Opcode 78 gives the third part of the non-alternate worn model.
                                 this.maleHatModelId = buffer.readUnsignedShort();
                              }
                           } else {
                              // Opcode 24 gives the second part of the non-alternate worn model.
                              this.femaleBodyModelId = buffer.readUnsignedShort();
                           }
                        } else {
                           // Opcode 18.
                           this.femaleHeadModelId = buffer.readUnsignedShort();
                        }
                     } else {
                        // Opcode 8 is signed the same way as opcode 7.
                        this.spriteTranslateY = buffer.readUnsignedShort();
                        if (~this.spriteTranslateY < -32768) {
                           this.spriteTranslateY -= 65536;
                        }
                     }
                  } else {
                     // Opcode 6 sets spritePitch, and opcode 4 below sets modelZoom.
                     this.spritePitch = buffer.readUnsignedShort();
                  }
               } else {
                  this.modelZoom = buffer.readUnsignedShort();
               }
            } else {
               // Opcode 2 sets the name, and opcode 1 below sets the inventory model id.
               this.name = buffer.readString();
            }
         } else {
            this.inventoryModelId = buffer.readUnsignedShort();
         }

         // Counted for every opcode handled with check -88, including opcodes that match no branch
         // and read no payload.
         ++decodeCount;
      }
   }

   /**
    * Builds the ground model from one or two parts, chosen from builder.altBodyModels,
    * maleBodyModel2Id and femaleBodyModel2Id when alternate is set, and otherwise from
    * builder.groundModels or groundModelId and groundModelId2. Recolouring is the same as in
    * buildWornModel, but no offsets are applied.
    */
   final Model buildGroundModel(boolean reset, ItemModelBuilder builder, boolean alternate) {
      ++groundModelCount;
      int secondModelId;
      int firstModelId;
      if (alternate) {
         if (builder != null && builder.altBodyModels != null) {
            secondModelId = builder.altBodyModels[1];
            firstModelId = builder.altBodyModels[0];
         } else {
            firstModelId = this.maleBodyModel2Id;
            secondModelId = this.femaleBodyModel2Id;
         }
      } else if (builder != null && builder.groundModels != null) {
         firstModelId = builder.groundModels[0];
         secondModelId = builder.groundModels[1];
      } else {
         secondModelId = this.groundModelId2;
         firstModelId = this.groundModelId;
      }

      if (reset) {
         this.cursorSpriteId = -57;
      }

      // ~id == 0 means id == -1, so null is returned when there is no first part.
      if (~firstModelId == 0) {
         return null;
      }

      Model model = ModelLoader.loadModel(this.itemLoader.auxArchive, firstModelId, true, 0);
      if (model.modelVersion < 13) {
         model.scaleVertices(2, 0);
      }

      // The second part is merged only when it is set; a single-part model is returned without
      // merging.
      if (secondModelId != -1) {
         Model secondModel = ModelLoader.loadModel(this.itemLoader.auxArchive, secondModelId, true, 0);
         if (secondModel.modelVersion < 13) {
            secondModel.scaleVertices(2, 0);
         }

         Model[] parts = new Model[]{model, secondModel};
         model = new Model(parts, 2);
      }

      if (this.originalColors != null) {
         short[] colors;
         if (builder != null && builder.colorChanges != null) {
            colors = builder.colorChanges;
         } else {
            colors = this.replacementColors;
         }

         for (int index = 0; index < this.originalColors.length; index++) {
            model.replaceFaceColor(this.originalColors[index], -23406, colors[index]);
         }
      }

      if (this.originalTextures != null) {
         short[] textures;
         if (builder != null && builder.textureChanges != null) {
            textures = builder.textureChanges;
         } else {
            textures = this.replacementTextures;
         }

         for (int index = 0; index < this.originalTextures.length; index++) {
            model.replaceFaceTexture(textures[index], this.originalTextures[index], 0);
         }
      }

      return model;
   }

   /**
    * Reads opcodes until a 0 byte, which ends the definition. Each payload is consumed by
    * decodeOpcode, so the buffer must be positioned at an opcode when decode is called.
    */
   final void decode(Buffer buffer, byte check) {
      while (true) {
         int opcode = buffer.readUByte();
         if (opcode == 0) {
            ++decodeAllCount;
            // A caller that passes -91 skips the updateWidgets call.
            if (check != -91) {
               this.updateWidgets(-74);
            }

            return;
         }

         this.decodeOpcode(buffer, (byte)-88, opcode);
      }
   }

   /**
    * Reports whether every worn-model part that buildWornModel would use is available in
    * auxArchive, choosing ids in the same way. An absent first part returns true, because there is
    * then nothing to load.
    */
   final boolean isModelReady(ItemModelBuilder builder, boolean alternate, int check) {
      ++modelReadyCount;
      int firstModelId;
      int secondModelId;
      int thirdModelId;
      if (alternate) {
         if (builder != null && builder.maleModels != null) {
            firstModelId = builder.maleModels[0];
            secondModelId = builder.maleModels[1];
            thirdModelId = builder.maleModels[2];
         } else {
            thirdModelId = this.maleHeadModel2Id;
            firstModelId = this.maleHeadModelId;
            secondModelId = this.maleBodyModelId;
         }
      } else if (builder != null && builder.equipModels != null) {
         secondModelId = builder.equipModels[1];
         firstModelId = builder.equipModels[0];
         thirdModelId = builder.equipModels[2];
      } else {
         secondModelId = this.femaleBodyModelId;
         thirdModelId = this.maleHatModelId;
         firstModelId = this.maleWornModelId;
      }

      if (~firstModelId == 0) {
         return true;
      }

      // Each part is asked for in turn and a failure does not stop the later checks, so a single
      // call covers all parts.
      boolean ready = true;
      if (!this.itemLoader.auxArchive.ensureLoaded(0, 100, firstModelId)) {
         ready = false;
      }

      if (check != ~secondModelId && !this.itemLoader.auxArchive.ensureLoaded(0, 100, secondModelId)) {
         ready = false;
      }

      if (thirdModelId != -1 && !this.itemLoader.auxArchive.ensureLoaded(0, check ^ 100, thirdModelId)) {
         ready = false;
      }

      return ready;
   }

   /**
    * Sets up a placeholder: the pose and all recolour data come from template, while the name,
    * stack amount and members flag come from original; isNoted is forced to 1.
    */
   final void copyPlaceholder(int check, ItemDefinition template, ItemDefinition original) {
      this.stackAmount = original.stackAmount;
      this.modelZoom = template.modelZoom;
      this.replacementTextures = template.replacementTextures;
      this.name = original.name;
      this.spriteRoll = template.spriteRoll;
      this.spriteTranslateX = template.spriteTranslateX;
      ++copyPlaceholderCount;
      this.inventoryModelId = template.inventoryModelId;
      this.originalColors = template.originalColors;
      this.originalTextures = template.originalTextures;
      this.paletteIndices = template.paletteIndices;
      if (check != -17522) {
         this.groundModelId = 119;
      }

      this.spritePitch = template.spritePitch;
      this.membersOnly = original.membersOnly;
      this.spriteTranslateY = template.spriteTranslateY;
      this.spriteYaw = template.spriteYaw;
      this.isNoted = 1;
      this.replacementColors = template.replacementColors;
   }

   /**
    * Returns a drawable inventory model for amount items, built with toolkit. It is cached per
    * toolkit, and a copy is posed by animator when one is given. When a stack variant applies, the
    * result comes from that variant instead.
    */
   final DrawableModel getDrawableModel(PlayerDefinition player, int flags, boolean valid, GraphicsToolkit toolkit, int amount, Animator animator) {
      ++drawableModelCount;
      if (!valid) {
         return null;
      }

      // The variant search matches getStackVariant: the highest-index slot whose nonzero minimum
      // is at most amount wins.
      if (this.stackVariantIds != null && amount > 1) {
         int variantId = -1;

         for (int index = 0; index < 10; index++) {
            if (this.stackVariantMinCounts[index] <= amount && this.stackVariantMinCounts[index] != 0) {
               variantId = this.stackVariantIds[index];
            }
         }

         if (variantId != -1) {
            // The recursive call passes amount 1 and valid true, so the variant's own stack
            // variants are not looked up again.
            return this.itemLoader.getItemDefinition(-11, variantId).getDrawableModel(player, flags, true, toolkit, 1, animator);
         }
      }

      int modelFlags = flags;
      // The animator's flags are added so that the cached model supports what the animation needs.
      if (animator != null) {
         modelFlags |= animator.getModelFlags(44);
      }

      DrawableModel drawableModel;
      // The cache is shared through itemLoader, so both the lookup and the later store lock it;
      // the key sets bit 29 and above from toolkitId.
      synchronized(this.itemLoader.spriteCache) {
         drawableModel = (DrawableModel)this.itemLoader.spriteCache.getCached(false, this.cacheKey | toolkit.toolkitId << 29);
      }

      // The model is rebuilt on a cache miss, or when toolkit.d reports a nonzero result for the
      // cached model's ua() value against the needed flags.
      if (drawableModel == null || ~toolkit.d(drawableModel.ua(), modelFlags) != -1) {
         if (drawableModel != null) {
            // When a cached model is being replaced, toolkit.e combines its ua() value with the
            // needed flags, so the rebuilt model covers both.
            modelFlags = toolkit.e(modelFlags, drawableModel.ua());
         }

         // Bits added only for the build: 32768 for texture swaps, 16384 for colour swaps or
         // player recolours, and 1, 2 and 4 for each axis whose scale is not 128.
         int buildFlags = modelFlags;
         if (this.originalTextures != null) {
            buildFlags |= 32768;
         }

         if (this.originalColors != null || player != null) {
            buildFlags |= 16384;
         }

         if (this.scaleX != 128) {
            buildFlags |= 1;
         }

         if (this.scaleY != 128) {
            buildFlags |= 2;
         }

         if (this.scaleZ != 128) {
            buildFlags |= 4;
         }

         Model model = ModelLoader.loadModel(this.itemLoader.auxArchive, this.inventoryModelId, true, 0);
         if (model == null) {
            return null;
         }

         if (model.modelVersion < 13) {
            model.scaleVertices(2, 0);
         }

         // 64 - -modelTranslateY is 64 + modelTranslateY; the last argument is 850 + zoomOffset,
         // so opcode 114 shifts it in steps of 5.
         drawableModel = toolkit.a(model, buildFlags, this.itemLoader.displayLevel, 64 - -this.modelTranslateY, this.zoomOffset + 850);
         if (this.scaleX != 128 || this.scaleY != 128 || this.scaleZ != 128) {
            drawableModel.O(this.scaleX, this.scaleY, this.scaleZ);
         }

         if (this.originalColors != null) {
            for (int index = 0; ~index > ~this.originalColors.length; index++) {
               if (this.paletteIndices != null && this.paletteIndices.length > index) {
                  // 255 & byte reads the palette byte as 0 to 255 before the table lookup; colours
                  // past the palette's length use replacementColors.
                  drawableModel.ia(this.originalColors[index], Palette.colors[255 & this.paletteIndices[index]]);
               } else {
                  drawableModel.ia(this.originalColors[index], this.replacementColors[index]);
               }
            }
         }

         if (this.originalTextures != null) {
            for (int index = 0; ~index > ~this.originalTextures.length; index++) {
               drawableModel.aa(this.originalTextures[index], this.replacementTextures[index]);
            }
         }

         // For each of the five player colour parts and each recolour set, the player's chosen
         // index is used only when it is inside that set's target array; otherwise that set is
         // left unchanged.
         if (player != null) {
            for (int part = 0; part < 5; part++) {
               for (int set = 0; ~set > ~PlayerRecolorNode.recolorTargets.length; set++) {
                  if (PlayerRecolorNode.recolorTargets[set][part].length > player.colors[part]) {
                     drawableModel.ia(RenderableTileHandler.shortTable[set][part], PlayerRecolorNode.recolorTargets[set][part][player.colors[part]]);
                  }
               }
            }
         }

         // The model is stored with modelFlags set, which is why the final s(flags) call is still
         // needed before returning.
         drawableModel.s(modelFlags);
         synchronized(this.itemLoader.spriteCache) {
            this.itemLoader.spriteCache.put(this.cacheKey | toolkit.toolkitId << 29, 108, drawableModel);
         }
      }

      if (animator != null) {
         // The animator works on a copy, so the shared cached model is never posed.
         drawableModel = drawableModel.copy((byte)1, modelFlags, true);
         animator.apply((byte)-108, 0, drawableModel);
      }

      // The caller's own flags are set on the returned model, without the animator bits.
      drawableModel.s(flags);
      return drawableModel;
   }

   /**
    * Returns the low 24 bits of the shared pixel grid at x, y, or 0 when there is no grid.
    */
   static final int getPixel(int x, int y) {
      return PixelNode.pixels != null ? PixelNode.pixels[x][y] & 16777215 : 0;
   }

   /**
    * Walks widgets whose parentId matches and that are not hidden, descending through container
    * widgets and advancing model animations.
    */
   static final void animateWidgets(int parentId, byte check, Widget[] widgets) {
      ++widgetUpdateCount;

      for (int index = 0; widgets.length > index; index++) {
         Widget widget = widgets[index];
         // Widgets are matched by parentId rather than by their position in the array, so one
         // array can hold several levels.
         if (widget != null && widget.parentId == parentId && !client.isHidden(widget)) {
            // ~type == -1 means type 0: the container's id becomes the parent for a search of the
            // same array and of its children array, and any open interface stored under its id in
            // sharedTable is updated.
            if (~widget.type == -1) {
               animateWidgets(widget.id, (byte)-81, widgets);
               if (widget.children != null) {
                  animateWidgets(widget.id, (byte)-120, widget.children);
               }

               OpenInterfaceNode node = (OpenInterfaceNode)ModelLoader2.sharedTable.get(widget.id, true);
               if (node != null) {
                  AnimableInterface.updateInterface(node.interfaceId, (byte)-120);
               }
            }

            // Type 6 widgets with an animationId other than -1 get an animator, created on first
            // use and started at frame 0.
            if (widget.type == 6 && ~widget.animationId != 0) {
               if (widget.animator == null) {
                  widget.animator = new FixedAnimator();
                  widget.animator.play(widget.animationId, 0);
               }

               // Once advance reports progress and the animation is complete, it is restarted, so
               // it loops.
               if (widget.animator.advance(true, FrameTimer.elapsedTime) && widget.animator.isComplete(-104)) {
                  widget.animator.restart(1);
               }
            }
         }
      }

      // The recursive calls pass -81 and -120, both below -47, so only a top-level call with check
      // -47 or higher clears PlatformState.current afterwards.
      if (check >= -47) {
         setCurrentContext((byte)-128, null);
      }
   }

   /**
    * Renders a 36x32 ARGB icon for amount items: it recolours the inventory model, draws it posed
    * by the sprite fields, adds outline, shadow, an overlay sprite and an amount label, then turns
    * every pixel with colour into a fully opaque one. It returns null when the model or an overlay
    * sprite is not ready.
    */
   final int[] createIcon(boolean enlarged, int outline, int amountMode, GraphicsToolkit targetToolkit, AnimationCache font, GraphicsToolkit toolkit, int amount, PlayerDefinition player, int check, int shadowColor) {
      ++iconCount;
      Model model = ModelLoader.loadModel(this.itemLoader.auxArchive, this.inventoryModelId, true, 0);
      if (model == null) {
         return null;
      }

      if (model.modelVersion < 13) {
         // 11959 + check is 0 when check is -11959, the value that also skips the
         // setCurrentContext call further down.
         model.scaleVertices(2, 11959 + check);
      }

      if (this.originalColors != null) {
         for (int index = 0; ~index > ~this.originalColors.length; index++) {
            if (this.paletteIndices != null && index < this.paletteIndices.length) {
               model.replaceFaceColor(this.originalColors[index], -23406, Palette.colors[this.paletteIndices[index] & 255]);
            } else {
               model.replaceFaceColor(this.originalColors[index], -23406, this.replacementColors[index]);
            }
         }
      }

      if (this.originalTextures != null) {
         for (int index = 0; this.originalTextures.length > index; index++) {
            model.replaceFaceTexture(this.replacementTextures[index], this.originalTextures[index], 0);
         }
      }

      if (player != null) {
         for (int part = 0; part < 5; part++) {
            for (int set = 0; PlayerRecolorNode.recolorTargets.length > set; set++) {
               if (~PlayerRecolorNode.recolorTargets[set][part].length < ~player.colors[part]) {
                  model.replaceFaceColor(RenderableTileHandler.shortTable[set][part], check ^ 30171, PlayerRecolorNode.recolorTargets[set][part][player.colors[part]]);
               }
            }
         }
      }

      // 2048 is always set; any scale other than 128 adds the three per-axis bits (7) and turns on
      // the rescale below.
      int modelFlags = 2048;
      boolean rotated = false;
      if (this.scaleX != 128 || this.scaleY != 128 || this.scaleZ != 128) {
         rotated = true;
         modelFlags |= 7;
      }

      // Same placement as getDrawableModel except for fixed display values of 64 and 768 +
      // zoomOffset.
      DrawableModel drawableModel = toolkit.a(model, modelFlags, 64, 64 - -this.modelTranslateY, 768 + this.zoomOffset);
      // A model that is not loaded yet aborts the icon, so the caller can try again later.
      if (!drawableModel.isLoaded()) {
         return null;
      }

      if (rotated) {
         drawableModel.O(this.scaleX, this.scaleY, this.scaleZ);
      }

      // The overlay is fetched before any rendering. noteSpriteAlt takes priority and uses
      // noteIconId with amount 10; then groundOptionIconId selects altSpriteId; then spriteId2
      // selects sprite3Id. Any null overlay aborts the icon.
      GLSprite sprite = null;
      if (this.noteSpriteAlt == -1) {
         if (this.groundOptionIconId == -1) {
            if (this.spriteId2 != -1) {
               sprite = this.itemLoader.getItemSpriteWithStack(11959 + check, true, 0, false, toolkit, amount, targetToolkit, outline, font, player, this.sprite3Id, shadowColor);
               if (sprite == null) {
                  return null;
               }
            }
         } else {
            sprite = this.itemLoader.getItemSpriteWithStack(0, true, 0, false, toolkit, amount, targetToolkit, outline, font, player, this.altSpriteId, shadowColor);
            if (sprite == null) {
               return null;
            }
         }
      } else {
         sprite = this.itemLoader.getItemSpriteWithStack(0, true, 0, true, toolkit, 10, targetToolkit, 1, font, player, this.noteIconId, 0);
         if (sprite == null) {
            return null;
         }
      }

      // The camera distance is modelZoom times 4, widened by 1.5 for enlarged icons or by 1.04 for
      // outline 2. With modelZoom 2000 this gives 8000, 12000 or 8320.
      int zoom;
      if (enlarged) {
         zoom = (int)(1.5D * this.modelZoom) << 2;
      } else if (outline != 2) {
         zoom = this.modelZoom << 2;
      } else {
         zoom = (int)(1.04D * this.modelZoom) << 2;
      }

      // The viewport is set and the projection reset to identity, with lighting configured before
      // the model transform is built.
      toolkit.DA(16, 16, 512, 512);
      AudioRotation projection = toolkit.x();
      projection.setIdentity();
      toolkit.a(projection);
      toolkit.xa(1.0F);
      toolkit.ZA(16777215, 1.0F, 1.0F, -50.0F, -10.0F, -50.0F);
      AudioRotation transform = toolkit.t();
      // Roll and pitch are shifted left by 3 before rotating; the yaw rotation below uses the same
      // shift.
      transform.applyRotationZ(-this.spriteRoll << 3);
      transform.applyRotationX(this.spritePitch << 3);
      if (check != -11959) {
         setCurrentContext((byte)-40, null);
      }

      // Y centres the model by subtracting half of fa() and then adds the yaw-driven sine term and
      // the Y translation; Z adds the cosine term. Each table product is shifted right by 14, so
      // entries act as fractions of 16384.
      transform.translate(this.spriteTranslateX << 2, -(drawableModel.fa() / 2) + (TrigTables.sine[this.spriteYaw << 3] * zoom >> 14) - -(this.spriteTranslateY << 2), (this.spriteTranslateY << 2) + (zoom * TrigTables.cosine[this.spriteYaw << 3] >> 14));
      transform.applyRotationY(this.spriteYaw << 3);
      // The current clip planes are saved, widened to 50 and Integer.MAX_VALUE for this render,
      // then restored right after it, so later drawing is unaffected.
      int nearPlane = toolkit.i();
      int farPlane = toolkit.XA();
      toolkit.f(50, 2147483647);
      toolkit.ya();
      toolkit.la();
      toolkit.aa(0, 0, 36, 32, 0, 0);
      drawableModel.render(transform, null, 1);
      toolkit.f(nearPlane, farPlane);
      // Reads back the freshly rendered 36x32 area, which is then reworked before being drawn
      // back.
      int[] pixels = toolkit.na(0, 0, 36, 32);
      // Outline 1 adds one ring in the first colour; outline 2 adds a second ring of -1 outside
      // it.
      if (outline >= 1) {
         pixels = this.expandOutline(pixels, -16777214, (byte)-90);
         if (outline >= 2) {
            pixels = this.expandOutline(pixels, -1, (byte)-90);
         }
      }

      // The shadow goes on after the outlines, so it is offset from the outlined shape.
      if (shadowColor != 0) {
         this.addOutline(pixels, shadowColor, (byte)-111);
      }

      // The processed pixels are drawn back as a sprite, the overlay is drawn on top, and the
      // label follows, so the final readback includes all three.
      toolkit.createSprite((byte)-119, 32, 36, 36, 0, pixels).draw(0, 0);
      if (this.noteSpriteAlt == -1) {
         if (this.groundOptionIconId != -1) {
            sprite.draw(0, 0);
         } else if (this.spriteId2 != -1) {
            sprite.draw(0, 0);
         }
      } else {
         sprite.draw(0, 0);
      }

      // This parses as amountMode 1, or amountMode 2 with a noted item or an amount other than 1,
      // and amount not -1. For example, mode 2 with amount 1 and not noted shows no label.
      if (amountMode == 1 || amountMode == 2 && (this.isNoted == 1 || amount != 1) && ~amount != 0) {
         font.drawString(9, 0, this.formatPrice(amount, 1), true, -256, -16777215);
      }

      pixels = toolkit.na(0, 0, 36, 32);

      // Any pixel with a nonzero RGB part is passed through applyAlpha with -16777216, and pure
      // black becomes 0, the empty value that the outline passes test for.
      for (int index = 0; ~index > ~pixels.length; index++) {
         if (~(pixels[index] & 16777215) != -1) {
            pixels[index] = Actor.applyAlpha(pixels[index], -16777216);
         } else {
            pixels[index] = 0;
         }
      }

      return pixels;
   }

   final void updateWidgets(int check) {
      ++resetCount;
      if (check != -16777215) {
         animateWidgets(61, (byte)-35, null);
      }
   }

   /**
    * Picks the colour tag and unit for an amount label; the divisions truncate toward zero.
    */
   private final String formatPrice(int amount, int check) {
      ++priceFormatCount;
      if (check != 1) {
         this.scaleY = -40;
      }

      // ~amount > -100001 means amount < 100000. For example, 99999 stays exact in yellow, 250000
      // shows as 250 with the thousand suffix in white, and 15000000 shows as 15 with the million
      // suffix in green.
      if (~amount > -100001) {
         return new StringBuilder("<col=ffff00>").append(amount).append("</col>").toString();
      } else if (amount < 10000000) {
         return new StringBuilder("<col=ffffff>").append(amount / 1000).append(LocalizedText.thousandSuffix.get(this.itemLoader.archiveId, 111)).append("</col>").toString();
      } else {
         return new StringBuilder("<col=00ff80>").append(amount / 1000000).append(LocalizedText.millionSuffix.get(this.itemLoader.archiveId, check + 102)).append("</col>").toString();
      }
   }

   /**
    * Sets PlatformState.current to state, which may be null. A check other than -93 also calls
    * getPixel, whose result is discarded.
    */
   static final void setCurrentContext(byte check, PlatformState state) {
      if (check != -93) {
         getPixel(97, 2);
      }

      PlatformState.current = state;
      ++setContextCount;
   }

   /**
    * Readiness check that uses the same id selection as buildGroundModel: groundModels or the
    * ground ids when alternate is false, and otherwise altBodyModels or the second body ids.
    */
   final boolean isWornModelReady(ItemModelBuilder builder, int check, boolean alternate) {
      ++wornModelReadyCount;
      int secondModelId;
      int firstModelId;
      if (!alternate) {
         if (builder != null && builder.groundModels != null) {
            firstModelId = builder.groundModels[0];
            secondModelId = builder.groundModels[1];
         } else {
            firstModelId = this.groundModelId;
            secondModelId = this.groundModelId2;
         }
      } else if (builder != null && builder.altBodyModels != null) {
         firstModelId = builder.altBodyModels[0];
         secondModelId = builder.altBodyModels[1];
      } else {
         secondModelId = this.femaleBodyModel2Id;
         firstModelId = this.maleBodyModel2Id;
      }

      // As in isModelReady, a first id of -1 counts as ready, and each remaining part is still
      // checked after a failure.
      if (~firstModelId == 0) {
         return true;
      }

      boolean ready = true;
      if (!this.itemLoader.auxArchive.ensureLoaded(check, check + 100, firstModelId)) {
         ready = false;
      }

      if (~secondModelId != 0 && !this.itemLoader.auxArchive.ensureLoaded(0, 100, secondModelId)) {
         ready = false;
      }

      return ready;
   }

   /**
    * Makes this definition a copy that shares original's models, recolours, params and ground
    * options by reference, and takes only the pose and inventory model from template.
    */
   final void copyNoted(ItemDefinition template, ItemDefinition original, boolean reset) {
      this.membersOnly = original.membersOnly;
      this.groundOptions = original.groundOptions;
      this.inventoryModelId = template.inventoryModelId;
      this.offsetY = original.offsetY;
      this.maleHeadModel2Id = original.maleHeadModel2Id;
      this.replacementColors = original.replacementColors;
      this.femaleBodyModelId = original.femaleBodyModelId;
      this.isNoted = original.isNoted;
      ++copyNotedCount;
      this.spriteTranslateX = template.spriteTranslateX;
      this.originalTextures = original.originalTextures;
      this.groundOffsetX = original.groundOffsetX;
      this.replacementTextures = original.replacementTextures;
      this.paletteIndices = original.paletteIndices;
      this.cost = original.cost;
      this.groundOffsetZ = original.groundOffsetZ;
      this.name = original.name;
      if (reset) {
         this.sprite2ndId = -36;
      }

      this.groundModelId2 = original.groundModelId2;
      this.maleHatModelId = original.maleHatModelId;
      this.groundModelId = original.groundModelId;
      this.modelZoom = template.modelZoom;
      // The stack amount is reset to 0 here rather than copied, unlike copyPlaceholder.
      this.stackAmount = 0;
      this.spritePitch = template.spritePitch;
      this.femaleBodyModel2Id = original.femaleBodyModel2Id;
      this.params = original.params;
      this.offsetX = original.offsetX;
      this.spriteYaw = template.spriteYaw;
      this.spriteTranslateY = template.spriteTranslateY;
      this.maleBodyModel2Id = original.maleBodyModel2Id;
      this.offsetZ = original.offsetZ;
      this.maleBodyModelId = original.maleBodyModelId;
      this.maleWornModelId = original.maleWornModelId;
      this.maleHeadModelId = original.maleHeadModelId;
      this.groundOffsetY = original.groundOffsetY;
      this.spriteRoll = template.spriteRoll;
      this.originalColors = original.originalColors;
      // As in copyAppearance, slots 0 to 3 are copied so that setting slot 4 leaves original's
      // array unchanged.
      this.inventoryOptions = new String[5];
      if (original.inventoryOptions != null) {
         for (int index = 0; index < 4; index++) {
            this.inventoryOptions[index] = original.inventoryOptions[index];
         }
      }

      // The fifth option is the localized noted-item text, with no amount in it.
      this.inventoryOptions[4] = LocalizedText.notedOption.get(this.itemLoader.archiveId, 78);
   }

   /**
    * String counterpart of getParam. It casts the node to StringNode, so an entry stored as an int
    * under this key throws ClassCastException.
    */
   final String getStringParam(int key, int check, String defaultValue) {
      ++paramStringCount;
      if (check != -3444) {
         this.originalColors = null;
      }

      if (this.params == null) {
         return defaultValue;
      }

      StringNode node = (StringNode)this.params.get(key, true);
      if (node == null) {
         return defaultValue;
      } else {
         return node.value;
      }
   }

   /**
    * Defaults that decode's opcodes override: model and sprite ids start at -1 so the builders see
    * them as absent, scales at 128 so no rescale happens, and stackAmount at 1.
    */
   public ItemDefinition() {
      this.sprite1Index = -1;
      this.maleHatModelId = -1;
      // Used when no opcode 4 is read; createIcon multiplies it by 4 to get 8000 as the camera
      // distance.
      this.modelZoom = 2000;
      this.noteIconId = -1;
      this.quantityMode = 0;
      this.cursorType = -1;
      this.sprite3Id = -1;
      this.groundModelId = -1;
      this.groundOptionIconId = -1;
      this.offsetZ = 0;
      this.scaleY = 128;
      this.offsetX = 0;
      this.femaleHeadModelId = -1;
      this.spriteRoll = 0;
      this.spritePitch = 0;
      this.groundOffsetX = 0;
      this.maleBodyModelId = -1;
      this.groundOffsetY = 0;
      this.sprite2ndId = -1;
      this.femaleBodyModelId = -1;
      this.isNoted = 0;
      this.maleHeadModel2Id = -1;
      this.groundOffsetZ = 0;
      this.femaleBodyModel2Id = -1;
      this.membersOnly = false;
      this.maleBodyModel2Id = -1;
      this.spriteId2 = -1;
      this.modelTranslateY = 0;
      this.scaleX = 128;
      this.cursorIndex2 = -1;
      this.spriteTranslateY = 0;
      this.cursorSpriteId = -1;
      this.spriteYaw = 0;
      this.cost = 0;
      this.maleHeadModelId = -1;
      // The default name is the four-character text "null", not a null reference, so code that
      // reads the name always gets a String.
      this.name = "null";
      this.spriteId3 = -1;
      this.zoomOffset = 0;
      this.alwaysRetained = false;
      this.stackAmount = 1;
      this.maleWornModelId = -1;
      this.scaleZ = 128;
      this.groundModelId2 = -1;
      this.noteSpriteAlt = -1;
      this.spriteTranslateX = 0;
      this.offsetY = 0;
      this.altSpriteId = -1;
      this.secondaryCursorType = -1;
      this.fixedSpriteType = 0;
   }
}
