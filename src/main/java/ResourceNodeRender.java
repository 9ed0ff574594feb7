/*
 * Static rendering helpers: a slot-bitmask decoder, a routine that draws an actor's icon into an
 * 18-pixel grid cell and records its hit region, and a builder of shaded three-ring disc models.
 * getCylinderModel builds each disc once per colour, alpha and segment key under a lock on a
 * shared cache, then fits a copy to another model's bounds. Instances own a NativeHeap sized at
 * construction and released through releaseItemHeap; most helpers bump a static call counter.
 */
import jaclib.memory.heap.NativeHeap;

public class ResourceNodeRender extends ResourceNodeBase {
    static int drawItemCount;
    static LayoutState layoutState;
    static int slotMaskCount;
    static SpriteSlot[] spriteSlots;
    protected NativeHeap nativeHeap;
    static int releaseCount;
    static int cylinderCount;

    /**
     * layoutState is null after this call whatever guard is passed.
     */
    public static void clearSlots(byte guard) {
        spriteSlots = null;
        if (guard <= 53) {
            layoutState = null;
        }

        layoutState = null;
    }

    /**
     * Calculates a slot bitmask from a packed value.
     * The low six bits select the type and bits above select the slot (0-3);
     * type 18 maps to 1/2/4/8, types 19 and 21 map to 16/32/64/128.
     *
     * @param within Combined type and slot index
     * @param guard Must be 1, otherwise -101 is returned
     * @return The calculated slot bitmask
     */
    static final int getSlotMask(int within, int guard) {
        slotMaskCount++;
        int type = 63 & within;
        // The counter is bumped before this check, so rejected calls still count.
        if (guard != 1) {
            return -101;
        }
        // Bits 6 and 7 survive the shift, so slot is 0 to 3; within 146 gives type 18, slot 2,
        // mask 4.
        int slot = (226 & within) >> 6;
        if (type != 18) {
            if (type == 19 || type == 21) {
                if (~slot == -1) {
                    return 16;
                }

                if (slot == 1) {
                    return 32;
                }

                if (slot == 2) {
                    return 64;
                }

                if (slot == 3) {
                    return 128;
                }
            }
            // Any type other than 18, 19 or 21 yields 0.
            return 0;
        } else if (~slot == -1) {
            return 1;
        } else if (slot == 1) {
            return 2;
        } else if (slot == 2) {
            return 4;
        } else {
            return slot == 3 ? 8 : 0;
        }
    }

    /**
     * Draws the icon sprite of {@code self} into an 18-pixel grid cell, outlines the cell
     * when both actors are the same and registers the cell's bounds.
     *
     * @param actor The actor that is projected
     * @param self The actor whose icon is drawn
     * @param yOffset Y offset adjustment
     * @param xOffset X offset adjustment
     * @param slot Cell index in the grid
     */
    static final void drawInventoryItem(Actor actor, Actor self, int yOffset, int offset, int width, int xOffset, int height, int slot, int scale,
                                        int angle) {
        drawItemCount++;
        int model = self.getIconId(17 + offset);
        // A model id of -1 means no icon: nothing is drawn or registered.
        if (~model != 0) {
            Object unused = null;
            GLSprite sprite = (GLSprite) IconSprites.cache.getCached(false, model);
            // On a cache miss the first loaded frame becomes the sprite and is cached under the
            // model id; if no frames load, nothing is drawn.
            if (sprite == null) {
                DataStore[] defs = DataStore.loadFrames(SpriteCatalog.archive, model, 0);
                if (defs == null) {
                    return;
                }

                sprite = WorldUtils.graphicsToolkit.a(defs[0], true);
                IconSprites.cache.put(model, 127, sprite);
            }

            ScreenProjection.project(actor.x, actor.y, (byte) -102, height >> 1, 0, scale, width >> 1, actor.plane, angle, 256 * actor.getSize((byte) 70));
            // Four cells per column: slot / 4 picks the column and slot % 4 the row, 18 pixels
            // apart, so slot 5 sits one cell right of and one below slot 0.
            int x = -18 + (xOffset + ProjectionResult.screenPosition[0]);
            x += slot / 4 * 18;
            int y = -54 + (-16 + ProjectionResult.screenPosition[1] + yOffset);
            y += 18 * (slot % 4);
            sprite.draw(x, y);
            // The outline, one pixel outside the cell, appears only when the projected actor is
            // the drawn one.
            if (actor == self) {
                WorldUtils.graphicsToolkit.drawOutline(19 + offset, 18, x - 1, y - 1, 18, -256);
            }

            DirtyRegions.mark(x - offset, y + 18, offset - 48, -1 + y, x - 1);
            // A pooled node records the cell's 16-pixel square bounds and the owning actor, then
            // joins the tail of HitRegions.list.
            ActorEntityNode eventQueue = HitRegionPool.obtain((byte) 114);
            eventQueue.sharedIndexD = 16 + y;
            eventQueue.sharedIndexB = 16 + x;
            eventQueue.sharedIndexA = x;
            eventQueue.sharedIndexC = y;
            eventQueue.actor = self;
            HitRegions.list.pushTail(eventQueue, 0);
        }
    }

    /**
     * Sets the shared AnimationCache instance.
     *
     * @param handler The AnimationCache to set
     */
    static final void setActiveMenuHandler(AnimationCache handler) {
        AnimationCacheHolder.current = handler;
    }

    final void releaseItemHeap(byte guard) {
        this.nativeHeap.b();
        releaseCount++;
        int unused = 11 % ((guard - 83) / 36);
    }

    ResourceNodeRender(int size) {
        super();
        this.nativeHeap = new NativeHeap(size);
    }

    // Returns a cached disc of three coloured rings, resized and centred to the bounds of the given model.
    static final DrawableModel getCylinderModel(int endAlpha, int yRotation, int segmentIndex, int guard, int startColour, int endColour, int startAlpha, Animator animator, DrawableModel model, int yOffset, int xRotation, GraphicsToolkit toolkit, int unused) {
        cylinderCount++;
        // A null model yields null; no disc is built or cached.
        if (model == null) {
            return null;
        }

        // Base flags are 2055; an animator adds its own flags, and bit 512 is then cleared.
        int flags = 2055;
        if (animator != null) {
            flags |= animator.getModelFlags(79);
            flags &= -513;
        }

        long cacheKey = ((long) endColour << 48) + ((endAlpha << 24) + (segmentIndex + (startAlpha << 16))) + ((long) startColour << 32);
        DrawableModel cylinderModel;
        // Reads and writes of this cache both happen under a lock on it.
        synchronized (ModelCaches.cylinderModels) {
            cylinderModel = (DrawableModel) ModelCaches.cylinderModels.getCached(false, cacheKey);
            if (guard >= -102) {
                clearSlots((byte) 108);
            }
        }
        // A cached disc is rebuilt when toolkit.d returns nonzero for its ua() value and flags,
        // using the flags merged by toolkit.e.
        if (cylinderModel == null || ~toolkit.d(cylinderModel.ua(), flags) != -1) {
            if (cylinderModel != null) {
                flags = toolkit.e(flags, cylinderModel.ua());
            }

            int numSegments;
            // segmentIndex 1 to 4 gives 9, 12, 15 or 18 segments per ring; any other value gives
            // 21.
            switch (segmentIndex) {
                case 1:
                    numSegments = 9;
                    break;
                case 2:
                    numSegments = 12;
                    break;
                case 3:
                    numSegments = 15;
                    break;
                case 4:
                    numSegments = 18;
                    break;
                default:
                    numSegments = 21;
                    break;
            }

            int rings = 3;
            int[] ringRadii = new int[]{64, 96, 128};
            // One centre vertex plus one per segment per ring, and 5 * numSegments faces (one per
            // segment on the inner ring, two on each outer ring): 9 segments give 28 vertices and
            // 45 faces.
            Model cylinderFaceSet = new Model(numSegments * rings + 1, 2 * numSegments * rings - numSegments, 0);
            int centerIdx = cylinderFaceSet.addVertex(0, 0, false, 0);
            int[][] ringVertexIndex = new int[rings][numSegments];

            for (int ringIdx = 0; ~ringIdx > ~rings; ringIdx++) {
                int ringRadius = ringRadii[ringIdx];
                // Both axes use the same radius, so each ring is a circle of radius 64, 96 or 128.
                int ringHeight = ringRadii[ringIdx];

                for (int segDegree = 0; segDegree < numSegments; segDegree++) {
                    // Angles step evenly from 0 to below 16384 around the ring.
                    int segAngle = (segDegree << 14) / numSegments;
                    int x = TrigTables.sine[segAngle] * ringRadius >> 14;
                    int z = ringHeight * TrigTables.cosine[segAngle] >> 14;
                    ringVertexIndex[ringIdx][segDegree] = cylinderFaceSet.addVertex(0, x, false, z);
                }
            }

            for (int vy = 0; ~rings < ~vy; vy++) {
                // color weights the end values out of 256 at each ring's midpoint: 42, 128 and 213
                // for rings 0 to 2; col2 weights the start values.
                int color = (128 + vy * 256) / rings;
                int col2 = 256 - color;
                byte alpha = (byte) (startAlpha * col2 + color * endAlpha >> 8);
                // Each bit field (0xfc00, 0x380, 0x7f) is blended alone and masked back into place
                // before the shift, so one field cannot carry into the next.
                short shade = (short) ((0xfc0000 & color * (endColour & 0xfc00) + (startColour & 0xfc00) * col2)
                        + (0x38000 & (startColour & 0x380) * col2 + (endColour & 0x380) * color)
                        + (0x7f00 & col2 * (startColour & 0x7f) + (endColour & 0x7f) * color) >> 8);

                for (int vz = 0; numSegments > vz; vz++) {
                    // Ring 0 is a fan from the centre; each later ring joins the one inside it
                    // with two triangles per segment, and the modulo closes the ring at the last
                    // segment.
                    if (vy == 0) {
                        cylinderFaceSet.addFace((byte) -1, centerIdx, alpha, (byte) -77, (short) -1, (byte) 1, ringVertexIndex[0][vz],
                                ringVertexIndex[0][(1 + vz) % numSegments], shade);
                    } else {
                        cylinderFaceSet.addFace((byte) -1, ringVertexIndex[vy - 1][vz], alpha, (byte) 127, (short) -1, (byte) 1,
                                ringVertexIndex[vy][(1 + vz) % numSegments], ringVertexIndex[vy - 1][(1 + vz) % numSegments], shade);
                        cylinderFaceSet.addFace((byte) -1, ringVertexIndex[vy - 1][vz], alpha, (byte) 123, (short) -1, (byte) 1,
                                ringVertexIndex[vy][vz], ringVertexIndex[vy][(1 + vz) % numSegments], shade);
                    }
                }
            }

            cylinderModel = toolkit.a(cylinderFaceSet, flags, TrigTables.lightingLevel, 64, 768);
            synchronized (ModelCaches.cylinderModels) {
                ModelCaches.cylinderModels.put(cacheKey, 118, cylinderModel);
            }
        }

        // Half-extents and midpoints come from these bounds; minX -40 and maxX 60 give an X
        // half-extent of 50 and a midpoint of 10.
        int minX = model.V();
        int maxX = model.RA();
        int minZ = model.HA();
        int maxZ = model.G();
        if (animator == null) {
            cylinderModel = cylinderModel.copy((byte) 3, flags, true);
            cylinderModel.O((maxX - minX) >> 1, 128, (-minZ + maxZ) >> 1);
            cylinderModel.H((minX + maxX) >> 1, 0, (maxZ + minZ) >> 1);
        } else {
            cylinderModel = cylinderModel.copy((byte) 3, flags, true);
            cylinderModel.O((-minX + maxX) >> 1, 128, (maxZ + -minZ) >> 1);
            cylinderModel.H((minX + maxX) >> 1, 0, (minZ - -maxZ) >> 1);
            // The animator is applied only after O and H have sized and placed the disc.
            animator.applyTo(cylinderModel, 4);
        }

        // Zero rotations and a zero offset are skipped.
        if (yRotation != 0) {
            cylinderModel.FA(yRotation);
        }

        if (xRotation != 0) {
            cylinderModel.VA(xRotation);
        }

        if (yOffset != 0) {
            cylinderModel.H(0, yOffset, 0);
        }

        return cylinderModel;
    }
}
