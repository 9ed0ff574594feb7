/*
 * Holds the decoded properties of one map object type and turns them into drawable models through
 * caches on its loader. readAllOpcodes reads opcode bytes until a zero and hands each one to
 * readOpcode, which reads that opcode's payload into fields. finishDecoding then fills in
 * interactionType, ambientTint and needsPostProcess from what was read. getAnimatedModel and
 * getCachedModel look up a keyed cache on definitionLoader and fall back to buildModel, which
 * merges the archive models listed for a type and applies recolors, retextures, tint, scale and
 * offsets. getMorphedDefinition picks another definition from a variable's value, and the static
 * helpers pool entity nodes and wait before closing a frame.
 */
import java.awt.Frame;

public class ObjectDefinition {
   /**
    * Set with ambientSoundVolume by opcode 78; -1 means unset, and hasActions treats any other
    * value as ambient sound data.
    */
   protected int ambientSoundRadius;
   /**
    * Opcode 39 stores five times a signed byte here; buildModel adds it to 850 to get the height
    * it compares and sets on the model.
    */
   private int cullingHeight;
   protected int textureScale;
   protected boolean isSelectable;
   protected boolean clickable;
   /**
    * -1 until finishDecoding replaces it, unless opcode 19 has stored a byte value.
    */
   protected int interactionType;
   /**
    * Incremented by finishDecoding only when it is called with -21; the other static counters are
    * likewise bumped by the method they are named after.
    */
   static int finishCallCount;
   private int scaleX;
   static int readAllCallCount;
   private byte[] recolorIndices;
   protected int ambientSoundId;
   /**
    * One array of archive model ids per entry of modelTypes, read by opcodes 1 and 5; modelSets[k]
    * holds the ids for type modelTypes[k].
    */
   protected int[][] modelSets;
   protected int contourX;
   private int rotationX;
   protected short[] recolorTo;
   static int cachedModelCallCount;
   protected int shadowStrength;
   private int rotationZ;
   protected boolean hidden;
   /**
    * Unsigned 16-bit ids read by opcode 160, stored as read with no 65535 conversion.
    */
   protected int[] extraIds;
   protected boolean hasRandomModels;
   protected short[] textureFrom;
   private int scaleZ;
   /**
    * Built by opcodes 77 and 92 with count + 2 slots: count + 1 target ids, with 65535 turned into
    * -1, then a default id in the last slot. getMorphedDefinition and hasActions index it, and a
    * non-null value makes finishDecoding set needsPostProcess.
    */
   protected int[] morphIds;
   private int offsetZ;
   /**
    * Shifted left by 10 to form the high part of the keys for locCache and mapCache, so two
    * definitions with the same key share cache entries.
    */
   protected int definitionKey;
   private int varBitId;
   private int offsetY;
   protected boolean lowPriority;
   protected boolean disableCollision;
   protected int ambientOffset;
   static int nameCallCount;
   /**
    * Opcode 163 reads red, green, blue and alpha as signed bytes; buildModel tints with them only
    * when colorAlpha is nonzero.
    */
   private byte colorRed;
   private byte colorBlue;
   protected byte[] modelTypes;
   /**
    * Supplies the lowDetail and membersOnly flags read during decoding, the model, location and
    * map caches, the archive models are loaded from, and other definitions for morphing.
    */
   protected ObjectDefinitionLoader definitionLoader;
   static int skipBlockCalls;
   private int scaleY;
   protected int ambientSoundMode;
   protected boolean flatShaded;
   protected int lightness;
   protected boolean castShadow;
   private byte colorAlpha;
   protected int ambientLevel;
   static int pendingCount;
   private int offsetX;
   protected int defaultBehaviour;
   private int mapIconOffset;
   protected boolean needsPostProcess;
   /**
    * Written at indices 0 to 4 by opcodes 30–34 and 150–154, and finishDecoding reads all five
    * slots, so it must already hold at least five entries before those run.
    */
   protected String[] actions;
   /**
    * 0 means none; opcodes 21, 81, 93 or 162, 94 and 95 set 1, 2, 3, 4 and 5. Any nonzero value
    * makes the model methods call p with it and animationModeValue, and 3 also sets flag bits 7.
    */
   private byte animationMode;
   private int animationModeValue;
   protected short[] recolorFrom;
   protected int mapIconId;
   protected int contourY;
   protected int mapSceneId;
   protected boolean hasAnimation;
   /**
    * Six-slot static array that clearSharedCache sets to null.
    */
   static ModelBundle[] sharedModelBundles = new ModelBundle[6];
   protected int ambientTint;
   protected int[] ambientSounds;
   protected int ambientSoundVolume;
   protected String name;
   static int modelsLoadedCallCount;
   private int rotationY;
   protected int animationSlot;
   protected int clipMask;
   protected int modelSize;
   protected int modelDepth;
   /**
    * Created on the first opcode 249 and holds IntNode or TextNode values under 24-bit keys;
    * getParamInt and getLocalizedName read it.
    */
   private HashTable parameters;
   protected boolean hasModelIds;
   static int hasModelsCallCount;
   private byte colorGreen;
   protected int animationId;
   protected boolean solid;
   protected int priority;
   protected short[] textureTo;
   protected boolean isStatic;
   protected int mapFunction;
   /**
    * Either the single id from opcode 24 or the weighted list from opcode 106, where 65535 becomes
    * -1; pickRandomModel, hasModel and hasMultipleModels read it.
    */
   private int[] modelIds;
   protected boolean mirrored;
   static int hasModelCallCount;
   /**
    * Weights parallel to modelIds, scaled by opcode 106 so that they sum to at most 65535;
    * pickRandomModel compares its roll against them.
    */
   private int[] textureWeights;
   /**
    * Read only when varBitId is -1; a value of -1 means no variable, and getMorphedDefinition then
    * uses its fallback index.
    */
   private int varpId;
   protected boolean blocksWalk;
   protected int ambientSoundMode2;
   static int closeFrameCallCount;
   static int paramCallCount;
   static int acquireCallCount;
   static int allModelsLoadedCallCount;
   static int buildModelCallCount;
   static int hasMultipleCallCount;
   protected boolean interactable;
   protected int fogDistance;
   protected int soundRange;
   static int hasActionsCallCount;
   static int animatedModelCallCount;
   static int readOpcodeCallCount;
   static int morphCallCount;
   static int pickRandomModelCallCount;

   /**
    * Sets the value each field keeps when its opcode is absent. buildModel treats 128 on each
    * scale axis and 0 on each offset as no change, so neither sets its flag bits or calls its
    * transform. interactionType and ambientTint start at -1 so that finishDecoding can tell they
    * were never read.
    */
   public ObjectDefinition() {
      this.offsetZ = 0;
      this.ambientSoundMode = -1;
      this.defaultBehaviour = 2;
      this.contourX = 0;
      this.soundRange = 0;
      this.textureScale = 256;
      this.lowPriority = false;
      this.solid = true;
      this.colorAlpha = 0;
      this.scaleX = 128;
      this.flatShaded = false;
      this.contourY = 0;
      this.ambientOffset = 0;
      this.rotationY = 0;
      this.mapSceneId = 0;
      this.animationModeValue = -1;
      this.castShadow = false;
      this.isSelectable = true;
      this.rotationX = 0;
      this.modelDepth = 1;
      this.shadowStrength = 64;
      this.lightness = 960;
      this.clickable = false;
      this.blocksWalk = false;
      this.hidden = false;
      this.textureWeights = null;
      this.modelIds = null;
      this.mirrored = false;
      this.ambientLevel = 255;
      this.priority = 0;
      this.isStatic = true;
      this.offsetY = 0;
      this.hasModelIds = false;
      this.offsetX = 0;
      this.ambientSoundRadius = -1;
      this.fogDistance = 256;
      this.animationMode = 0;
      this.name = "null";
      this.animationId = -1;
      this.ambientSoundMode2 = -1;
      this.varpId = -1;
      this.scaleY = 128;
      this.needsPostProcess = false;
      this.animationSlot = -1;
      this.cullingHeight = 0;
      this.ambientSoundId = -1;
      this.mapFunction = -1;
      this.ambientTint = -1;
      this.clipMask = 0;
      this.hasRandomModels = false;
      this.scaleZ = 128;
      this.rotationZ = 0;
      this.varBitId = -1;
      this.modelSize = 1;
      this.ambientSoundVolume = 0;
      this.mapIconId = -1;
      this.hasAnimation = false;
      this.disableCollision = false;
      this.interactionType = -1;
      this.interactable = true;
      this.mapIconOffset = 0;
   }

   /**
    * Advances past a block without storing it. The block is one count byte, then for each entry a
    * single skipped byte, a value-count byte and that many two-byte values. For example, a count
    * of 2 with value counts 1 and 3 moves the position by 1 + (1 + 1 + 2) + (1 + 1 + 6) = 12
    * bytes.
    */
   private final void skipParameterBlock(Buffer buf, byte b) {
      skipBlockCalls++;
      int len = buf.readUByte();

      // ~len < ~i is the same test as i < len, so the loop runs len times.
      for(int i = 0; ~len < ~i; ++i) {
         buf.position++;
         int vals = buf.readUByte();
         buf.position += 2 * vals;
      }

      if(b <= 106) {
         this.offsetY = -14;
      }

   }

   /**
    * Reads the payload of one opcode. It must consume exactly that payload, because readAllOpcodes
    * takes the next byte as the next opcode. An opcode matching no branch reads nothing. Tests
    * written as opcode != N send N to the else branch paired with them further down: for example,
    * 15 reads modelDepth, 18 clears interactable and 22 sets castShadow.
    */
   private final void readOpcode(int opcode, Buffer buf, boolean b) {
      readOpcodeCallCount++;
      if(!b) {
         readOpcode(81, null, true);
      }

      // Opcodes 1 and 5 carry the same model list. For opcode 5 a parameter block is skipped
      // before the list when lowDetail is set and after it otherwise.
      if(opcode == 1 || opcode == 5) {
         if(opcode == 5) {
            if(this.definitionLoader.lowDetail) {
               this.skipParameterBlock(buf, (byte)107);
            }
         }

         // Each entry is a signed type byte, an id-count byte and that many unsigned shorts. For
         // example, count 1, type 10, id count 2 gives modelTypes = {10} and modelSets[0] holding
         // two ids.
         int count = buf.readUByte();
         this.modelSets = new int[count][];
         this.modelTypes = new byte[count];

         for(int k = 0; ~count < ~k; ++k) {
            this.modelTypes[k] = buf.readSignedByte();
            int idCount = buf.readUByte();
            this.modelSets[k] = new int[idCount];

            for(int id = 0; idCount > id; ++id) {
               this.modelSets[k][id] = buf.readUnsignedShort();
            }
         }

         if(opcode == 5 && !this.definitionLoader.lowDetail) {
            this.skipParameterBlock(buf, (byte)120);
         }

      } else if(opcode == 2) {
         // Replaces the constructor's default name, the string "null".
         this.name = buf.readString();
      } else if(opcode == 14) {
         this.modelSize = buf.readUByte();
      } else if(opcode != 15) {
         if(opcode == 17) {
            this.defaultBehaviour = 0;
            this.interactable = false;
         } else if(opcode != 18) {
            if(opcode == 19) {
               this.interactionType = buf.readUByte();
            } else if(opcode == 21) {
               // Opcodes 21, 81, 93, 94, 95 and 162 all write animationMode, so whichever comes
               // last in the stream wins.
               this.animationMode = 1;
            } else if(opcode != 22) {
               if(opcode == 23) {
                  this.ambientSoundMode2 = 1;
               } else if(opcode == 24) {
                  int modelId = buf.readUnsignedShort();
                  // ~modelId != -65536 means modelId != 65535, so the 65535 marker leaves modelIds
                  // as it was instead of storing an id.
                  if(~modelId != -65536) {
                     this.modelIds = new int[]{modelId};
                  }
               } else if(opcode != 27) {
                  if(opcode == 28) {
                     // Stored as four times the byte, so a byte of 16 gives 64, the default.
                     this.shadowStrength = buf.readUByte() << 2;
                  } else if(opcode == 29) {
                     // buildModel uses 64 plus this signed byte as the width value it compares and
                     // sets on the model, so a byte of -4 gives 60.
                     this.mapIconOffset = buf.readSignedByte();
                  } else if(opcode == 39) {
                     // For example, a byte of -2 stores -10, and buildModel's height becomes 850 -
                     // 10 = 840.
                     this.cullingHeight = 5 * buf.readSignedByte();
                  } else if(opcode >= 30 && opcode < 35) {
                     // Opcodes 30 to 34 fill actions[0] to actions[4].
                     this.actions[-30 + opcode] = buf.readString();
                  } else if(opcode == 40) {
                     // Pairs of unsigned shorts cast to short; buildModel passes recolorFrom[k] to
                     // ia with the replacement at the same index.
                     int count = buf.readUByte();
                     this.recolorTo = new short[count];
                     this.recolorFrom = new short[count];

                     for(int k = 0; ~count < ~k; ++k) {
                        this.recolorFrom[k] = (short)buf.readUnsignedShort();
                        this.recolorTo[k] = (short)buf.readUnsignedShort();
                     }

                  } else if(opcode == 41) {
                     // Same layout as opcode 40 but for texture pairs, which buildModel passes to
                     // aa.
                     int count = buf.readUByte();
                     this.textureTo = new short[count];
                     this.textureFrom = new short[count];

                     for(int k = 0; ~k > ~count; ++k) {
                        this.textureFrom[k] = (short)buf.readUnsignedShort();
                        this.textureTo[k] = (short)buf.readUnsignedShort();
                     }

                  } else if(opcode == 42) {
                     // When present, buildModel takes its colour for index k from
                     // CrcTables.recolorTable at this byte instead of from recolorTo[k], for each
                     // k that has an entry here.
                     int count = buf.readUByte();
                     this.recolorIndices = new byte[count];

                     for(int k = 0; ~k > ~count; ++k) {
                        this.recolorIndices[k] = buf.readSignedByte();
                     }

                  } else if(opcode != 62) {
                     if(opcode != 64) {
                        if(opcode != 65) {
                           if(opcode == 66) {
                              this.scaleY = buf.readUnsignedShort();
                           } else if(opcode == 67) {
                              this.scaleZ = buf.readUnsignedShort();
                           } else if(opcode != 69) {
                              if(opcode != 70) {
                                 if(opcode == 71) {
                                    // Offsets from opcodes 70, 71 and 72 are a signed short times
                                    // four, so 10 becomes 40.
                                    this.offsetY = buf.readShortSignedBE(false) << 2;
                                 } else if(opcode == 72) {
                                    this.offsetZ = buf.readShortSignedBE(false) << 2;
                                 } else if(opcode == 73) {
                                    this.disableCollision = true;
                                 } else if(opcode != 74) {
                                    if(opcode != 75) {
                                       if(opcode == 77 || opcode == 92) {
                                          // Opcodes 77 and 92 share this layout: a varbit id and a
                                          // varp id, each with 65535 meaning none (-1), then for
                                          // 92 only a default id.
                                          this.varBitId = buf.readUnsignedShort();
                                          if(~this.varBitId == -65536) {
                                             this.varBitId = -1;
                                          }

                                          this.varpId = buf.readUnsignedShort();
                                          if(~this.varpId == -65536) {
                                             this.varpId = -1;
                                          }

                                          int defaultId = -1;
                                          if(opcode == 92) {
                                             defaultId = buf.readUnsignedShort();
                                             if(~defaultId == -65536) {
                                                defaultId = -1;
                                             }
                                          }

                                          int count = buf.readUByte();
                                          // ~k >= ~count means k <= count, so count + 1 ids are
                                          // read into slots 0 to count and the default goes into
                                          // slot count + 1. With count 2, slots 0–2 hold read ids
                                          // and slot 3 holds the default, or -1 for opcode 77.
                                          this.morphIds = new int[count + 2];

                                          for(int k = 0; ~k >= ~count; ++k) {
                                             this.morphIds[k] = buf.readUnsignedShort();
                                             if(~this.morphIds[k] == -65536) {
                                                this.morphIds[k] = -1;
                                             }
                                          }

                                          this.morphIds[count + 1] = defaultId;
                                       } else if(opcode != 78) {
                                          if(opcode == 79) {
                                             this.contourX = buf.readUnsignedShort();
                                             this.contourY = buf.readUnsignedShort();
                                             this.ambientSoundVolume = buf.readUByte();
                                             int count = buf.readUByte();
                                             this.ambientSounds = new int[count];

                                             for(int k = 0; ~k > ~count; ++k) {
                                                this.ambientSounds[k] = buf.readUnsignedShort();
                                             }

                                          } else if(opcode == 81) {
                                             this.animationMode = 2;
                                             // The byte is multiplied by 256, so 3 becomes 768.
                                             this.animationModeValue = buf.readUByte() * 256;
                                          } else if(opcode == 82) {
                                             this.flatShaded = true;
                                          } else if(opcode != 88) {
                                             if(opcode == 89) {
                                                this.isStatic = false;
                                             } else if(opcode == 91) {
                                                this.clickable = true;
                                             } else if(opcode != 93) {
                                                if(opcode == 94) {
                                                   this.animationMode = 4;
                                                } else if(opcode == 95) {
                                                   this.animationMode = 5;
                                                   this.animationModeValue = buf.readShortSignedBE(false);
                                                } else if(opcode != 97) {
                                                   if(opcode != 98) {
                                                      if(opcode != 99) {
                                                         if(opcode != 100) {
                                                            if(opcode == 101) {
                                                               this.mapSceneId = buf.readUByte();
                                                            } else if(opcode != 102) {
                                                               if(opcode == 103) {
                                                                  this.ambientSoundMode2 = 0;
                                                               } else if(opcode == 104) {
                                                                  this.ambientLevel = buf.readUByte();
                                                               } else if(opcode != 105) {
                                                                  if(opcode == 106) {
                                                                     // Reads count pairs of a model id and a weight byte,
                                                                     // then scales each weight to weight × 65535 / total
                                                                     // using integer division. For weights 1 and 3 the
                                                                     // total is 4, giving 16383 and 49151. If count is
                                                                     // positive and every weight is zero, the division
                                                                     // throws ArithmeticException.
                                                                     int count = buf.readUByte();
                                                                     int total = 0;
                                                                     this.modelIds = new int[count];
                                                                     this.textureWeights = new int[count];

                                                                     int k;
                                                                     for(k = 0; k < count; ++k) {
                                                                        this.modelIds[k] = buf.readUnsignedShort();
                                                                        if(~this.modelIds[k] == -65536) {
                                                                           this.modelIds[k] = -1;
                                                                        }

                                                                        this.textureWeights[k] = buf.readUByte();
                                                                        total += this.textureWeights[k];
                                                                     }

                                                                     // scale the weights to the 0..65535 range used by pickRandomModel
                                                                     for(k = 0; ~k > ~count; ++k) {
                                                                        this.textureWeights[k] = 65535 * this.textureWeights[k] / total;
                                                                     }

                                                                     return;
                                                                  }

                                                                  if(opcode != 107) {
                                                                     // Opcodes 150 to 154 fill the same five action slots
                                                                     // as 30 to 34, but the string is cleared again
                                                                     // unless the loader's membersOnly flag is set.
                                                                     if(opcode >= 150 && opcode < 155) {
                                                                        this.actions[-150 + opcode] = buf.readString();
                                                                        if(!this.definitionLoader.membersOnly) {
                                                                           this.actions[opcode - 150] = null;
                                                                        }
                                                                     } else if(opcode == 160) {
                                                                        int count = buf.readUByte();
                                                                        this.extraIds = new int[count];

                                                                        for(int k = 0; ~k > ~count; ++k) {
                                                                           this.extraIds[k] = buf.readUnsignedShort();
                                                                        }

                                                                     } else if(opcode == 162) {
                                                                        this.animationMode = 3;
                                                                        this.animationModeValue = buf.readInt(97);
                                                                     } else if(opcode != 163) {
                                                                        if(opcode == 164) {
                                                                           this.rotationX = buf.readShortSignedBE(false);
                                                                        } else if(opcode == 165) {
                                                                           this.rotationY = buf.readShortSignedBE(!b);
                                                                        } else if(opcode == 166) {
                                                                           this.rotationZ = buf.readShortSignedBE(false);
                                                                        } else if(opcode == 167) {
                                                                           this.clipMask = buf.readUnsignedShort();
                                                                        } else if(opcode != 168) {
                                                                           if(opcode != 169) {
                                                                              if(opcode == 170) {
                                                                                 this.lightness = buf.readUnsignedSmart();
                                                                              } else if(opcode != 171) {
                                                                                 if(opcode != 173) {
                                                                                    if(opcode != 177) {
                                                                                       if(opcode == 178) {
                                                                                          this.soundRange = buf.readUByte();
                                                                                       } else if(opcode == 249) {
                                                                                          // Each entry is a flag byte, where 1 means a string
                                                                                          // value, a 3-byte key, then either a string or a
                                                                                          // 4-byte int. The table is sized to
                                                                                          // SessionUtils.nextPowerOfTwo of the first count and
                                                                                          // made only once, so later 249 opcodes add to it.
                                                                                          int count = buf.readUByte();
                                                                                          if(this.parameters == null) {
                                                                                             int size = SessionUtils.nextPowerOfTwo(count, (byte)106);
                                                                                             this.parameters = new HashTable(size);
                                                                                          }

                                                                                          for(int k = 0; ~count < ~k; ++k) {
                                                                                             // ~x == -2 holds only when x is 1.
                                                                                             boolean isString = ~buf.readUByte() == -2;
                                                                                             int key = buf.readUMedInt(2);
                                                                                             Node param;
                                                                                             if(isString) {
                                                                                                param = new TextNode(buf.readString());
                                                                                             } else {
                                                                                                param = new IntNode(buf.readInt(117));
                                                                                             }

                                                                                             this.parameters.put(125, param, key);
                                                                                          }

                                                                                       }
                                                                                    } else {
                                                                                       this.needsPostProcess = true;
                                                                                    }
                                                                                 } else {
                                                                                    this.fogDistance = buf.readUnsignedShort();
                                                                                    this.textureScale = buf.readUnsignedShort();
                                                                                 }
                                                                              } else {
                                                                                 this.priority = buf.readUnsignedSmart();
                                                                              }
                                                                           } else {
                                                                              this.hasRandomModels = true;
                                                                           }
                                                                        } else {
                                                                           this.lowPriority = true;
                                                                        }
                                                                     } else {
                                                                        this.colorRed = buf.readSignedByte();
                                                                        this.colorGreen = buf.readSignedByte();
                                                                        this.colorBlue = buf.readSignedByte();
                                                                        this.colorAlpha = buf.readSignedByte();
                                                                     }
                                                                  } else {
                                                                     this.mapFunction = buf.readUnsignedShort();
                                                                  }
                                                               } else {
                                                                  this.hidden = true;
                                                               }
                                                            } else {
                                                               this.mapIconId = buf.readUnsignedShort();
                                                            }
                                                         } else {
                                                            this.ambientSoundMode = buf.readUByte();
                                                            this.ambientSoundId = buf.readUnsignedShort();
                                                         }
                                                      } else {
                                                         this.animationId = buf.readUByte();
                                                         this.animationSlot = buf.readUnsignedShort();
                                                      }
                                                   } else {
                                                      this.hasAnimation = true;
                                                   }
                                                } else {
                                                   this.hasModelIds = true;
                                                }
                                             } else {
                                                this.animationMode = 3;
                                                this.animationModeValue = buf.readUnsignedShort();
                                             }
                                          } else {
                                             this.isSelectable = false;
                                          }
                                       } else {
                                          this.ambientSoundRadius = buf.readUnsignedShort();
                                          this.ambientSoundVolume = buf.readUByte();
                                       }
                                    } else {
                                       this.ambientTint = buf.readUByte();
                                    }
                                 } else {
                                    this.blocksWalk = true;
                                 }
                              } else {
                                 this.offsetX = buf.readShortSignedBE(false) << 2;
                              }
                           } else {
                              this.ambientOffset = buf.readUByte();
                           }
                        } else {
                           this.scaleX = buf.readUnsignedShort();
                        }
                     } else {
                        this.solid = false;
                     }
                  } else {
                     this.mirrored = true;
                  }
               } else {
                  this.defaultBehaviour = 1;
               }
            } else {
               this.castShadow = true;
            }
         } else {
            this.interactable = false;
         }
      } else {
         this.modelDepth = buf.readUByte();
      }
   }

   public static void clearSharedCache(boolean b) {
      if(!b) {
         clearSharedCache(true);
      }

      sharedModelBundles = null;
   }

   /**
    * The buffer must be positioned at the first opcode. Each nonzero byte is passed to readOpcode
    * with true as its flag, and the zero byte ends the loop after being consumed.
    */
   final void readAllOpcodes(byte b, Buffer buf) {
      for(int opcode; (opcode = buf.readUByte()) != 0; this.readOpcode(opcode, buf, true)) {
         ;
      }

      // ~b == -24 holds only for b equal to 23, the only value for which the call is counted.
      if(~b == -24) {
         readAllCallCount++;
      }

   }

   /**
    * Returns alt when there is no parameter table or no entry for id. The entry is cast to
    * IntNode, so a string stored under that id throws ClassCastException here.
    */
   final int getParamInt(int b, int id, int alt) {
      paramCallCount++;
      if(this.parameters == null) {
         return alt;
      } else if(b <= 7) {
         return 49;
      } else {
         IntNode node = (IntNode)this.parameters.get(id, true);
         if(node == null) {
            return alt;
         } else {
            int n = node.value;
            return n;
         }
      }
   }

   /**
    * Looks id up in the same table as getParamInt but expects a TextNode, and returns str when the
    * table or the entry is missing.
    */
   final String getLocalizedName(String str, int params, int id) {
      nameCallCount++;
      if(this.parameters == null) {
         return str;
      } else {
         TextNode node = (TextNode)this.parameters.get(id, true);
         if(params != 1) {
            this.clickable = false;
         }

         return node == null?str:node.text;
      }
   }

   /**
    * Gets an index from the varbit when varBitId is set, otherwise from the varp when varpId is
    * not -1, otherwise uses fallback. morphIds must be non-null. For morphIds {5, -1, 7, 9}, index
    * 0 gives definition 5, while index 1 (entry -1) and index 3 (out of range) both use the last
    * slot, 9. A last slot of -1 gives null.
    */
   final ObjectDefinition getMorphedDefinition(VarProvider ctx, int fallback) {
      morphCallCount++;
      int index = fallback;
      if(this.varBitId == -1) {
         if(~this.varpId != 0) {
            index = ctx.getVarpValue(this.varpId, (byte) -118);
         }
      } else {
         index = ctx.getVarbitValue(this.varBitId, true);
      }

      int id;
      // ~(-1 + length) < ~index means index < length - 1, so the last slot is reached only through
      // the default branch.
      if(index >= 0 && ~(-1 + this.morphIds.length) < ~index && this.morphIds[index] != -1) {
         id = this.morphIds[index];
         return this.definitionLoader.getObjectDefinition(id, -68);
      } else {
         id = this.morphIds[-1 + this.morphIds.length];
         return ~id != 0?this.definitionLoader.getObjectDefinition(id, -70):null;
      }
   }

   /**
    * Returns the only id when modelIds has a single entry, otherwise makes a weighted random
    * choice. It returns -1 when modelIds is null or the roll is larger than the sum of the scaled
    * weights.
    */
   final int pickRandomModel(int i) {
      ++pickRandomModelCallCount;
      int unused = -88 % (i / 49);
      if(this.modelIds != null) {
         if(this.modelIds.length <= 1) {
            return this.modelIds[0];
         } else {
            // Rolls an int from 0 to 65534 and walks the weights, taking away each weight it
            // passes. With weights 16383 and 49151 and a roll of 20000, the first test fails, the
            // roll drops to 3617, and the second entry is returned.
            int roll = (int)(Math.random() * 65535.0D);

            for(int k = 0; ~this.modelIds.length < ~k; ++k) {
               // ~w <= ~roll is the same as w >= roll.
               if(~this.textureWeights[k] <= ~roll) {
                  return this.modelIds[k];
               }

               roll -= this.textureWeights[k];
            }

            return -1;
         }
      } else {
         return -1;
      }
   }

   /**
    * Does its work only when b is -21, and should run after the opcodes are read, because it
    * derives values from them.
    */
   final void finishDecoding(byte b) {
      if(b == -21) {
         ++finishCallCount;
         // With no opcode 19, interactionType becomes 1 if the only model type is 10 or any of the
         // five actions is non-null, and 0 otherwise.
         if(this.interactionType == -1) {
            this.interactionType = 0;
            if(this.modelTypes != null && this.modelTypes.length == 1 && this.modelTypes[0] == 10) {
               this.interactionType = 1;
            }

            for(int k = 0; k < 5; ++k) {
               if(this.actions[k] != null) {
                  this.interactionType = 1;
                  break;
               }
            }
         }

         // ~ambientTint == 0 means it is still -1, that is, opcode 75 was absent; it becomes 0
         // after opcode 17 set defaultBehaviour to 0, and 1 otherwise.
         if(~this.ambientTint == 0) {
            this.ambientTint = this.defaultBehaviour == 0?0:1;
         }

         // Models from modelIds, opcode 98 or a morph list all mark the definition for
         // post-processing, in addition to opcode 177.
         if(this.hasModelIds((byte)53) || this.hasAnimation || this.morphIds != null) {
            this.needsPostProcess = true;
         }

      }
   }

   /**
    * The divisor (13 - b) / 32 is zero for b from -18 to 44, which throws ArithmeticException, so
    * callers pass values outside that range, such as 53 from finishDecoding.
    */
   final boolean hasModelIds(byte b) {
      int unused = 103 / ((13 - b) / 32);
      hasModelsCallCount++;
      return this.modelIds != null;
   }

   final boolean hasMultipleModels(byte b) {
      hasMultipleCallCount++;
      if(b != 3) {
         this.rotationY = 4;
      }

      // True only when opcode 106 stored two or more ids, because opcode 24 stores exactly one.
      return this.modelIds != null && this.modelIds.length > 1;
   }

   /**
    * Builds the model for the entry in modelTypes equal to typeId, returning null if there is none
    * or a part fails to load. The modelType argument receives the rotation from both callers; its
    * low two bits choose the k argument and a value above 3 adds extra steps. Flag bits are
    * gathered first so that both the cached build and the later copy include them.
    */
   private final DrawableModel buildModel(GraphicsToolkit toolkit, int modelType, int typeId, byte b, int flags, AnimationState animState) {
      buildModelCallCount++;
      int width = this.mapIconOffset + 64;
      int height = 850 + this.cullingHeight;
      int extraFlags = flags;
      boolean horizontalFlip = this.mirrored || typeId == 2 && modelType > 3;
      if(horizontalFlip) {
         flags |= 0x10;
      }

      if(modelType != 0) {
         flags |= 0xd;
      } else {
         // ~scaleX != -129 means scaleX != 128 and ~offsetX != -1 means offsetX != 0, so only a
         // non-default scale or offset on the axis sets its bit.
         if(~this.scaleX != -129 || ~this.offsetX != -1) {
            flags |= 0x1;
         }

         if(~this.scaleZ != -129 || ~this.offsetZ != -1) {
            flags |= 0x4;
         }
      }

      if(~this.scaleY != -129 || ~this.offsetY != -1) {
         flags |= 0x2;
      }

      if(this.recolorFrom != null) {
         flags |= 0x4000;
      }

      if(this.textureFrom != null) {
         flags |= 0x8000;
      }

      // ~colorAlpha != -1 means colorAlpha is nonzero, the same test that decides the tint call
      // below.
      if(~this.colorAlpha != -1) {
         flags |= 0x80000;
      }

      DrawableModel result = null;
      if(this.modelTypes == null) {
         return null;
      } else {
         int targetType = -1;

         for(int k = 0; k < this.modelTypes.length; ++k) {
            if(typeId == this.modelTypes[k]) {
               targetType = k;
               break;
            }
         }

         if(~targetType == 0) {
            return null;
         } else {
            // A non-null animState.modelIds replaces this definition's own id list for the chosen
            // type.
            int[] ids = animState != null && animState.modelIds != null?animState.modelIds:this.modelSets[targetType];
            int idCount = ids.length;
            // ~idCount < -1 means idCount > 0; an empty id list leaves result null, and the method
            // returns null.
            if(~idCount < -1) {
               // The cache key starts from the toolkit's seed and folds in each id in order as key
               // × 67783 + id. With seed 0 and ids {5, 7} it becomes 5 and then 338922, so the
               // same ids in a different order give a different key.
               long key = toolkit.cacheSeed;

               for(int m = 0; idCount > m; ++m) {
                  key = key * 67783L + (long)ids[m];
               }

               synchronized(this.definitionLoader.modelCache) {
                  result = (DrawableModel)this.definitionLoader.modelCache.getCached(false, key);
               }

               // A cached model whose WA() or da() values differ from this call's width or height
               // adds 0x1000 or 0x2000 to the flags used for the copy.
               if(result != null) {
                  if(~width != ~result.WA()) {
                     flags |= 0x1000;
                  }

                  if(height != result.da()) {
                     flags |= 0x2000;
                  }
               }

               // Rebuilds when nothing is cached or when toolkit.d returns nonzero for the cached
               // model's ua() value and the flags; the flags are then passed through toolkit.e
               // with that value.
               if(result == null || toolkit.d(result.ua(), flags) != 0) {
                  int actualFlags = flags | 0x1f01f;
                  if(result != null) {
                     actualFlags = toolkit.e(actualFlags, result.ua());
                  }

                  Model rawModel = null;
                  // FrameDefinition.modelBuffer is a shared static array for staging parts, so it
                  // stays locked until the parts are merged; the archive is locked separately for
                  // each load.
                  synchronized(FrameDefinition.modelBuffer) {
                     for(int n = 0; idCount > n; ++n) {
                        synchronized(this.definitionLoader.auxArchive) {
                           // Masking with 0xffff keeps only the low 16 bits of the id.
                           rawModel = ModelLoader.loadModel(this.definitionLoader.auxArchive, ids[n] & '\uffff', true, 0);
                        }

                        // Returning here stores nothing in modelCache, so a later call tries the
                        // load again.
                        if(rawModel == null) {
                           return null;
                        }

                        // Parts with modelVersion below 13 go through scaleVertices with 2, and
                        // with b ^ 29, which is 0 when b is 29.
                        if(rawModel.modelVersion < 13) {
                           rawModel.scaleVertices(2, b ^ 29);
                        }

                        // With one id the loaded part is used directly; with several they are
                        // staged and merged into one Model.
                        if(idCount > 1) {
                           FrameDefinition.modelBuffer[n] = rawModel;
                        }
                     }

                     if(idCount > 1) {
                        rawModel = new Model(FrameDefinition.modelBuffer, idCount);
                     }
                  }

                  // The result is stored under key in modelCache, and the steps below work on the
                  // object returned by result.copy.
                  result = toolkit.a(rawModel, actualFlags, this.definitionLoader.sizeLevel, width, height);
                  synchronized(this.definitionLoader.modelCache) {
                     this.definitionLoader.modelCache.put(key, 111, result);
                  }
               }
            }

            if(result == null) {
               return null;
            } else {
               DrawableModel copy = result.copy((byte) 0, flags, true);
               if(result.WA() != width) {
                  copy.C(width);
               }

               if(result.da() != height) {
                  copy.LA(height);
               }

               if(horizontalFlip) {
                  copy.v();
               }

               if(typeId == 4 && modelType > 3) {
                  copy.k(2048);
                  copy.H(180, 0, -180);
               }

               // The low two bits pick 4096, 8192 or 12288 as the k argument, that is 4096 times
               // the bits, and 0 skips the call.
               switch(modelType & 3) {
               case 1:
                  copy.k(4096);
                  break;
               case 2:
                  copy.k(8192);
                  break;
               case 3:
                  copy.k(12288);
               }

               // The replacement palette comes from animState when it supplies one. An index
               // covered by recolorIndices instead takes CrcTables.recolorTable at that byte
               // masked to 0..255. The palette must be at least as long as recolorFrom.
               if(this.recolorFrom != null) {
                  short[] palette;
                  if(animState != null && animState.recolorTo != null) {
                     palette = animState.recolorTo;
                  } else {
                     palette = this.recolorTo;
                  }

                  for(int r = 0; r < this.recolorFrom.length; ++r) {
                     if(this.recolorIndices != null && r < this.recolorIndices.length) {
                        copy.ia(this.recolorFrom[r], CrcTables.recolorTable[255 & this.recolorIndices[r]]);
                     } else {
                        copy.ia(this.recolorFrom[r], palette[r]);
                     }
                  }
               }

               if(this.textureFrom != null) {
                  short[] texTo;
                  if(animState != null && animState.retextureTo != null) {
                     texTo = animState.retextureTo;
                  } else {
                     texTo = this.textureTo;
                  }

                  for(int t = 0; ~t > ~this.textureFrom.length; ++t) {
                     copy.aa(this.textureFrom[t], texTo[t]);
                  }
               }

               // Both callers pass 29, which goes on to the tint, scale and offset steps.
               if(b != 29) {
                  return null;
               } else {
                  if(~this.colorAlpha != -1) {
                     copy.tint(this.colorRed, this.colorGreen, this.colorBlue, 255 & this.colorAlpha);
                  }

                  // Scale and offset are each applied only when some axis differs from its default
                  // of 128 or 0.
                  if(~this.scaleX != -129 || ~this.scaleY != -129 || ~this.scaleZ != -129) {
                     copy.O(this.scaleX, this.scaleY, this.scaleZ);
                  }

                  if(~this.offsetX != -1 || ~this.offsetY != -1 || this.offsetZ != 0) {
                     copy.H(this.offsetX, this.offsetY, this.offsetZ);
                  }

                  // Receives the flags argument as it was before any bits were added above.
                  copy.s(extraFlags);
                  return copy;
               }
            }
         }
      }
   }

   /**
    * Returns false unless b is 21188. Returns true when there are no model sets or typeId is not
    * listed. Otherwise it returns false at the first id of the matching type for which
    * ensureLoaded fails, so later ids of that type are not requested in that call.
    */
   final boolean areModelsLoaded(int modelType, int b) {
      if(b != 21188) {
         return false;
      } else {
         ++modelsLoadedCallCount;
         if(this.modelSets == null) {
            return true;
         } else {
            synchronized(this.definitionLoader.auxArchive) {
               for(int k = 0; ~this.modelTypes.length < ~k; ++k) {
                  if(~modelType == ~this.modelTypes[k]) {
                     for(int m = 0; ~this.modelSets[k].length < ~m; ++m) {
                        if(!this.definitionLoader.auxArchive.ensureLoaded(0, 100, this.modelSets[k][m])) {
                           return false;
                        }
                     }

                     return true;
                  }
               }

               return true;
            }
         }
      }
   }

   /**
    * Unlike areModelsLoaded, the &= goes on calling ensureLoaded for every id of every type after
    * one fails, so all loads are requested in one call. The divisor (17 - b) / 44 is zero for b
    * from -26 to 60, so callers pass a value outside that range.
    */
   final boolean areAllModelsLoaded(int b) {
      allModelsLoadedCallCount++;
      if(this.modelSets == null) {
         return true;
      } else {
         boolean loaded = true;
         synchronized(this.definitionLoader.auxArchive) {
            for(int k = 0; ~k > ~this.modelSets.length; ++k) {
               for(int m = 0; this.modelSets[k].length > m; ++m) {
                  loaded &= this.definitionLoader.auxArchive.ensureLoaded(0, 100, this.modelSets[k][m]);
               }
            }
         }

         int unused = 68 / ((17 - b) / 44);
         return loaded;
      }
   }

   /**
    * Returns null when b is 12 or less. Fetches the model from locCache under a key built from
    * rotation, typeId and definitionKey, and calls buildModel on a miss. Animation, the type 10
    * turn, animationMode and rotations are then applied to a copy.
    */
   final DrawableModel getAnimatedModel(Animator animator, int posY, int posX, int rotation, AnimationState animState, Plane secondPlane, int typeId, GraphicsToolkit toolkit, byte b, Plane firstPlane, int posZ, int flags) {
      // typeId is replaced by 4 whenever CameraConstants.isHighDetail returns true for it, both in
      // the key and in buildModel.
      if(CameraConstants.isHighDetail((byte)29, typeId)) {
         typeId = 4;
      }

      animatedModelCallCount++;
      // cache key combines rotation, type and definition, plus the toolkit and state keys
      long key = rotation + ((typeId << 3) + (this.definitionKey << 10));
      int processFlags = flags;
      key |= (long)(toolkit.cacheSeed << 29);
      if(animState != null) {
         key |= animState.cacheKey << 32;
      }

      if(animator != null) {
         flags |= animator.getModelFlags(78);
      }

      // Mode 3 sets all of bits 7. Otherwise any animation mode or a Y rotation sets bit 2, and X
      // and Z rotations set bits 1 and 4.
      if(this.animationMode == 3) {
         flags |= 7;
      } else {
         if(this.animationMode != 0 || this.rotationY != 0) {
            flags |= 2;
         }

         if(this.rotationX != 0) {
            flags |= 1;
         }

         if(~this.rotationZ != -1) {
            flags |= 4;
         }
      }

      if(b <= 12) {
         return null;
      } else {
         if(typeId == 10 && rotation > 3) {
            flags |= 5;
         }

         DrawableModel model;
         synchronized(this.definitionLoader.locCache) {
            model = (DrawableModel)this.definitionLoader.locCache.getCached(false, key);
         }

         // ~x != -1 means x != 0, so this rebuilds on a miss or when toolkit.d is nonzero for the
         // cached model.
         if(model == null || ~toolkit.d(model.ua(), flags) != -1) {
            if(model != null) {
               flags = toolkit.e(flags, model.ua());
            }

            // The rotation is passed as buildModel's modelType argument, and 29 lets it reach its
            // final steps.
            model = this.buildModel(toolkit, rotation, typeId, (byte)29, flags, animState);
            if(model == null) {
               return null;
            }

            synchronized(this.definitionLoader.locCache) {
               this.definitionLoader.locCache.put(key, 121, model);
            }
         }

         // hasCopy makes sure copy() is called at most once, before the first step that changes
         // the model. The flags passed through s at the end are the caller's original ones.
         boolean hasCopy = false;
         if(animator != null) {
            model = model.copy((byte)1, flags, true);
            hasCopy = true;
            // The animator gets only the low two bits of the rotation.
            animator.apply((byte) -117, 3 & rotation, model);
         }

         if(typeId == 10 && rotation > 3) {
            if(!hasCopy) {
               model = model.copy((byte)3, flags, true);
               hasCopy = true;
            }

            model.a(2048);
         }

         if(this.animationMode != 0) {
            if(!hasCopy) {
               hasCopy = true;
               model = model.copy((byte)3, flags, true);
            }

            model.p(this.animationMode, this.animationModeValue, firstPlane, secondPlane, posX, posY, posZ);
         }

         if(~this.rotationX != -1 || this.rotationY != 0 || ~this.rotationZ != -1) {
            if(!hasCopy) {
               model = model.copy((byte)3, flags, true);
               hasCopy = true;
            }

            model.H(this.rotationX, this.rotationY, this.rotationZ);
         }

         if(hasCopy) {
            model.s(processFlags);
         }

         return model;
      }
   }

   /**
    * Returns whether this definition has ambient sound data: ambientSoundRadius other than -1, or
    * an ambientSounds list. For a morphing definition, the check is made on each morph target
    * loaded through the loader instead, skipping -1 entries.
    */
   final boolean hasActions(int i) {
      ++hasActionsCallCount;
      if(this.morphIds == null) {
         // ~x != 0 means x != -1.
         return ~this.ambientSoundRadius != 0 || this.ambientSounds != null;
      } else {
         for(int k = 0; ~k > ~this.morphIds.length; ++k) {
            if(~this.morphIds[k] != 0) {
               ObjectDefinition def = this.definitionLoader.getObjectDefinition(this.morphIds[k], -47);
               if(def.ambientSoundRadius != -1 || def.ambientSounds != null) {
                  return true;
               }
            }
         }

         if(i != -165) {
            this.offsetY = 57;
         }

         return false;
      }
   }

   final boolean hasModel(boolean b, int id) {
      ++hasModelCallCount;
      if(b) {
         this.mapFunction = 95;
      }

      // Looks for id in modelIds. It returns false when modelIds is null or id is -1, so the -1
      // entries stored by opcode 106 never match.
      if(this.modelIds != null && id != -1) {
         for(int k = 0; ~this.modelIds.length < ~k; ++k) {
            if(id == this.modelIds[k]) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Like getAnimatedModel but works with mapCache. The entry keeps the drawable model together
    * with the bounds from ba(null), which are made only when b is true and filled in later for a
    * cached entry that has none. The result goes into the static HoverIcon.sharedCachedModel, so
    * each call overwrites what the previous call returned.
    */
   final CachedModel getCachedModel(boolean b, byte b2, int modelType, Plane secondPlane, int rotation, int posX, AnimationState state, GraphicsToolkit toolkit, int typeId, Plane firstPlane, int posZ, int posY) {
      ++cachedModelCallCount;
      if(CameraConstants.isHighDetail((byte)51, typeId)) {
         typeId = 4;
      }

      // cache key combines definition, type and rotation, plus the toolkit and state keys
      long key = (this.definitionKey << 10) - -(typeId << 3) - -rotation;
      key |= (long)(toolkit.cacheSeed << 29);
      if(state != null) {
         key |= state.cacheKey << 32;
      }

      // Flags start from modelType, the caller's flag value, while rotation goes to buildModel as
      // its modelType.
      int flags = modelType;
      if(this.animationMode == 3) {
         flags |= 7;
      } else {
         if(this.animationMode != 0 || this.rotationY != 0) {
            flags |= 2;
         }

         if(~this.rotationX != -1) {
            flags |= 1;
         }

         if(this.rotationZ != 0) {
            flags |= 4;
         }
      }

      if(b) {
         flags |= 0x40000;
      }

      CachedModel cached;
      synchronized(this.definitionLoader.mapCache) {
         cached = (CachedModel)this.definitionLoader.mapCache.getCached(false, key);
      }

      PacketParser bounds = null;
      DrawableModel base = cached == null?null:cached.drawableModel;
      // A cached model is reused as stored when toolkit.d returns zero for its ua() value and the
      // flags.
      if(base != null && toolkit.d(base.ua(), flags) == 0) {
         bounds = cached.extraData;
         base = cached.drawableModel;
         if(b && bounds == null) {
            bounds = cached.extraData = base.ba(null);
         }
      } else {
         if(base != null) {
            flags = toolkit.e(flags, base.ua());
         }

         int effectiveFlags = flags;
         // Type 10 at rotations above 3 builds with extra bits 5 and then calls a(2048) on the
         // stored model itself, so the turn is part of the cached entry.
         if(typeId == 10 && rotation > 3) {
            effectiveFlags = flags | 5;
         }

         base = this.buildModel(toolkit, rotation, typeId, (byte)29, effectiveFlags, state);
         if(base == null) {
            return null;
         }

         if(typeId == 10 && rotation > 3) {
            base.a(2048);
         }

         if(b) {
            bounds = base.ba(null);
         }

         base.s(flags);
         cached = new CachedModel();
         cached.extraData = bounds;
         cached.drawableModel = base;
         synchronized(this.definitionLoader.mapCache) {
            this.definitionLoader.mapCache.put(key, 116, cached);
         }
      }

      // The animation step needs a nonzero mode and at least one plane; rotations need any nonzero
      // axis. When neither applies, only a plain copy with the modelType flags is returned.
      boolean needsEffect = this.animationMode != 0 && (firstPlane != null || secondPlane != null);
      boolean needsTransform = this.rotationX != 0 || ~this.rotationY != -1 || ~this.rotationZ != -1;
      if(!needsEffect && !needsTransform) {
         base = base.copy((byte)0, modelType, true);
      } else {
         base = base.copy((byte)0, flags, true);
         if(needsEffect) {
            base.p(this.animationMode, this.animationModeValue, firstPlane, secondPlane, posX, posY, posZ);
         }

         if(needsTransform) {
            base.H(this.rotationX, this.rotationY, this.rotationZ);
         }

         base.s(modelType);
      }

      HoverIcon.sharedCachedModel.drawableModel = base;
      if(b2 < 121) {
         this.needsPostProcess = false;
      }

      HoverIcon.sharedCachedModel.extraData = bounds;
      return HoverIcon.sharedCachedModel;
   }

   /**
    * Reuses a node from the pool for size when one is there, resetting it and lowering
    * PoolCounts.counts[size]; otherwise it makes a new node with size fresh slots. A size at or
    * past the pool array's length always allocates. The lock covers both the pool and the count.
    */
   static final PooledEntityNode acquireEntityNode(byte b, int size, boolean flag) {
      ++acquireCallCount;
      PooledEntityNode node;
      synchronized(RegionStateSub.scratchCaches) {
         if(b < 110) {
            sharedModelBundles = null;
         }

         if(size < RegionStateSub.scratchCaches.length && !RegionStateSub.scratchCaches[size].isEmpty((byte)90)) {
            node = (PooledEntityNode)RegionStateSub.scratchCaches[size].take((byte)119);
            node.reset(true);
            PoolCounts.counts[size]--;
         } else {
            node = new PooledEntityNode();
            node.slots = new EntityNodeSlot[size];

            for(int i = 0; ~i > ~size; ++i) {
               node.slots[i] = new EntityNodeSlot();
            }
         }

         node.enabled = flag;
      }

      return node;
   }

   /**
    * Asks signlink for a table each time round and waits in 10 ms steps while its status is 0.
    * Status 1 hides and disposes the frame and returns. Any other status waits 100 ms and asks
    * again, so the method returns only after some table reports 1.
    */
   static final void waitAndCloseFrame(Frame frame, SignLink signlink, byte b) {
      while(true) {
         CacheTable table = signlink.pollTable(frame, 255);

         // ~status == -1 means status 0, and ~status == -2 below means status 1.
         while(~table.status == -1) {
            CameraReset2.pause(10L, 67);
         }

         if(~table.status == -2) {
            if(b < 61) {
               sharedModelBundles = null;
            }

            ++closeFrameCallCount;
            frame.setVisible(false);
            frame.dispose();
            return;
         }

         CameraReset2.pause(100L, 82);
      }
   }
}
