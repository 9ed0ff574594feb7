/**
 * Describes one sprite decoded from an opcode stream and builds GL sprites from it in four
 * rotations, optionally flipped. Each built sprite is cached in the DualCache's secondary cache
 * under a packed key. readSpriteData applies opcodes through readAttribute until a zero byte.
 * getSprite and isSpriteReady both need the sprite's group to be loaded in the fallback archive.
 * The static helpers reset the tile object grid and the scene-building arrays, map buffer pools to
 * fixed integer codes, and paint a rectangle outline into the pixel rows.
 */
public class SpriteLoader {

    /**
     * Group id in the fallback archive. Opcode 4 sets it to -1, which isModelReady treats as ready
     * with nothing to load.
     */
    protected int spriteId;
    protected DualCache cache;
    protected int extraValue;
    protected boolean flagged = false;
    static OutgoingPacket packetA;
    static OutgoingPacket packetB;
    static int cfgValue;
    static int spriteCallCount;
    static int moveCount;
    static int lookupCount;
    static int resetCount;
    static int initCount;
    static int parseCount;
    static int readCount;
    static int readyCheckCount;

    static {
        packetA = new OutgoingPacket(16, 3);;
        packetB = new OutgoingPacket(2, 6);
        cfgValue= 1403;
    }

    /**
     * Drops both packets. Any argument other than 3301 also refills the tile object grid through
     * resetArrays.
     */
    public static void clearPackets(int i) {
        packetB = null;
        packetA = null;
        if(i == 3301) {
            return;
        }
        resetArrays(95);
    }

    /**
     * The result comes only from ensureGroupLoaded on the sprite's group.
     */
    final boolean isSpriteReady(boolean flip) {
        readyCheckCount++;
        if(!flip) {
            getSprite(96, null, -4, false);
        }
        return cache.fallbackArchive.ensureGroupLoaded(this.spriteId, (byte)96);
    }


    /**
     * Calls with i other than -5 return at once. Opcode 1 reads a two-byte id, 2 reads extraValue
     * passing i + 7 = 2, 3 sets flagged and 4 clears the id. Unknown opcodes change nothing but
     * are still counted.
     */
    private final void readAttribute( int i, Buffer buffer, int mode) {
        if( i != -5 ) {
            return;
        }
        switch(mode){
            case 1:
                this.spriteId = buffer.readUnsignedShort();
                break;
            case 2:
                this.extraValue = buffer.readUMedInt(i + 7);
                break;
            case 3:
                this.flagged = true;
                break;
            case 4:
                this.spriteId = -1;
                break;
        }
        parseCount++;
    }

  static final void resetArrays(int i) {
    if (Texture.tileObjects != null) {
      // ~row > ~length is the same test as row < length, since ~ reverses order: ~0 = -1 is
      // greater than ~3 = -4.
      for (int row = 0; ~row > ~Texture.tileObjects.length; row++) {
        for (int col = 0; ~col > ~Texture.tileObjects[row].length; col++) {
          Texture.tileObjects[row][col] = Definitions.emptyTileObject;
        }
      }
    }
    resetCount++;
    int unusedValue = -31 % ((i - 63) / 39);
  }

  /**
   * Prepares for a new scene build. It zeroes counters, copies lastPercent into both tile size
   * fields, allocates fresh TileQuad pools of 1000, 500, 2000 and 500 entries, and allocates
   * height and fill-mark grids sized from the region parameters.
   */
  static final void resetState(byte b) {
    ActiveWidgetHolder.tileSize = ArchiveCache2.lastPercent;
    ProgressBarRenderer.barOpacity = 0;
    SceneData.count = 0;
    if (b > -37) {
      packetA = null;
    }
    QuadBuffer.quads = new TileQuad[1000];
    ServerConfig.counter = 0;
    Animator.quads = new TileQuad[500];
    // The height grid has one more entry than fillMarks in each of the last two dimensions.
    TileHeights.heights =
      new int[SceneLevels.count][1 + NativeResource.regionParamX][1 + CameraConstants.regionParamY];
    CacheHolder.fillMarks = new byte[4][NativeResource.regionParamX][CameraConstants.regionParamY];
    CrcTables.counter = 0;
    initCount++;
    SceneAnimator.quads = new TileQuad[2000];
    SceneFlags.enabled = false;
    TileMetrics.size = ArchiveCache2.lastPercent;
    QuadPool.quads = new TileQuad[500];
    // Occlusion is switched off only when the toolkit is an oa instance.
    if (WorldUtils.graphicsToolkit instanceof oa) {
      SceneMobile.occlusionEnabled = false;
    } else {
      SceneMobile.occlusionEnabled = true;
    }
  }


    final GLSprite getSprite(int mode,  GraphicsToolkit graphicstoolkit, int level, boolean flip) {
        moveCount++;
        // The key puts spriteId in bits 0 to 15, level from bit 16, flip in bit 18 (262144) and
        // toolkitId from bit 19. For example, id 5 at level 1 flipped gives 5 + 65536 + 262144 =
        // 327685.
        long key = (long)(this.spriteId | level << 16 | (flip ? 262144 : 0));
        key |= graphicstoolkit.toolkitId << 19;
        GLSprite sprite = (GLSprite)this.cache.secondaryCache.getCached(false, key);
        if(sprite != null) {
            return sprite;
        } else {
            if(mode != 3) {
                toTextureEnvMode(67, null);
            }

            // Returns null while the group is not yet loaded, and nothing is cached in that case.
            if(!this.cache.fallbackArchive.ensureGroupLoaded(this.spriteId, (byte)96)) {
                return null;
            } else {
                DataStore dataStore = DataStore.load(this.cache.fallbackArchive, this.spriteId, 0 );
                if(dataStore != null) {
                    dataStore.offsetLeft = 0; //no offsets
                    dataStore.offsetTop = 0;
                    dataStore.offsetRight = 0;
                    dataStore.offsetBottom = 0;
                    // The flip is applied first, then rotate runs once per level.
                    if(flip) {
                        dataStore.flip();
                    }

                    for(int j = 0; level > j; ++j) {
                        dataStore.rotate();
                    }
                }

                sprite = graphicstoolkit.a(dataStore, true);
                // Only a non-null sprite is cached, so a failed build is attempted again on the
                // next call with the same key.
                if(sprite != null) {
                    this.cache.secondaryCache.put(key, mode + 117, sprite);
                }

                return sprite;
            }
        }
    }

    /**
     * Compares the pool by reference with five known instances and returns a fixed code for each
     * one. Any other pool throws IllegalArgumentException.
     */
    static final int toTextureEnvMode(int i, BufferPool pool) {
        int unusedValue = 41 % ((i - -49) / 39);
        lookupCount++;
        if(pool == NetworkedEntity.replace) {
            return 7681;
        } else if(BlendModes.modulate == pool) {
            return 8448;
        } else if(CombineModes.combine == pool) {
            return 34165;
        } else if(AddModes.add == pool) {
            return 260;
        } else if(ClassResolver.bufferPool == pool) {
            return 34023;
        } else {
            throw new IllegalArgumentException();
        }
    }

    final void readSpriteData(Buffer buffer, int mode ) {
        while(true) {
            int opcode = buffer.readUByte();
            // ~opcode == -1 holds only when the opcode is 0, which ends the record. A mode other
            // than -1 also sets cfgValue to -25.
            if(~opcode == -1) {
                readCount++;
                if(mode != -1) {
                    cfgValue =-25;
                }
                return;
            }
            readAttribute(-5, buffer, opcode);
        }

    }

  /**
   * Paints the first and last rows with fillRow, then sets only the start and end columns of each
   * row in between.
   */
  static final void fillColumns(int colour, int start, int rowStart, int rowEnd, int unused, int end) {
    RowFiller.fillRow(end, start, (byte) 57, PixelRows.rows[rowStart++], colour);
    int unusedDivisor = -77 / ((-12 - unused) / 60);
    spriteCallCount++;
    RowFiller.fillRow(end, start, (byte) 57, PixelRows.rows[rowEnd--], colour);
    // The post-increment and post-decrement have already moved rowStart and rowEnd inward, and
    // ~rowEnd <= ~row means row <= rowEnd. Rows 10 to 14 thus get fillRow on 10 and 14 and column
    // writes on 11 to 13.
    for (int row = rowStart; ~rowEnd <= ~row; row++) {
      int[] columns = PixelRows.rows[row];
      columns[end] = colour;
      columns[start] = colour;
    }
  }

}
