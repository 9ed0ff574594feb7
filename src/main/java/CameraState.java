/**
 * Holds one sprite screen element plus static client routines: a handler for packets that touch
 * tiles of the current chunk, a triangle test against a depth buffer, and a routine that stops
 * music. The element reloads its sprite from its archive on every tick, reports itself visible
 * only once that sprite's archive group is loaded, and draws the sprite at an anchored position,
 * so tick has to run before draw. handleServerPacket reads one packet body from the shared
 * connection buffer and picks its branch by comparing the packet type object. Each branch then
 * updates ground item piles, objects, projectiles, area effects or sounds, or animated models on
 * the current plane. Static counters record how often each routine runs.
 */
class CameraState implements ScreenElement {
    // Path the scripted camera moves along, -1 for none (GLXIndexBuffer.updateCamera).
    static int positionPath = -1;
    // Ticks left before another camera angle packet may be sent (Texture3D).
    static int sendCooldown;
    // Tile x around which SceneLoadThread rebuilds plane tiles.
    static int tileX;

    /**
     * Source for the sprite loaded in tick and for the group check in isVisible; tick sets it to
     * null, after loading, when called with a flag below 98.
     */
    private ArchiveCache2 archive;
    static int defaultIndex = -1;
    /**
     * Cleared to null by every reset call, whatever the key.
     */
    static DualCache dualCache;
    /**
     * Supplies the sprite id used by tick and isVisible, and the anchors and offsets used by draw.
     */
    protected SpriteContext spriteContext;
    /**
     * Counts draw calls made with hidden false, whether or not the sprite is then drawn.
     */
    static int updateCount;
    /**
     * Counts handleServerPacket calls, unknown packet types included.
     */
    static int packetCount;
    /**
     * Counts clearCaches calls.
     */
    static int resetCount;
    /**
     * Starts at -1; reset sets it to 126 for any key other than -3833.
     */
    static int spriteIndex = -1;
    /**
     * Replaced on every tick; draw reads its width and height, so a tick must have set it before
     * the first draw.
     */
    protected GLSprite glSprite;
    /**
     * Counts tick calls.
     */
    static int refreshCount;
    /**
     * Counts isTriangleOccluded calls, including those that return early on the ±2000 bound.
     */
    static int visibleCheckCount;
    /**
     * Counts isVisible calls, including those turned away by the flag check.
     */
    static int visibilityCount;

    /**
     * dualCache is cleared on every call; only a key of -3833 leaves spriteIndex unchanged.
     */
    public static void reset(int key) {
        if (key != -3833)
            spriteIndex = 126;
        dualCache = null;
    }

    @Override
    public final void tick(byte flag) {
        refreshCount++;
        // The sprite is reloaded each tick by the context's sprite id. This happens before the
        // archive may be dropped below, so this tick's load still uses the archive.
        glSprite = PointLightMesh.loadSprite(106, archive, spriteContext.spriteId);
        // Any flag below 98 drops the archive reference, and later calls then see a null archive.
        if (flag < 98)
            archive = null;
    }

    // Handles the region update packets that refer to tiles of the current chunk.
    static final void handleServerPacket(IgnoreList packetType, byte key) {
        // Counted before the type is checked. Every branch reads its fields from the shared
        // connection buffer in the order written, so the read order is part of each packet's
        // layout.
        packetCount++;
        PacketBuffer buffer = SessionHandler.connection.packetBuffer;
        // Removes one ground item. Types are matched by reference against shared objects, and the
        // first matching branch handles the packet.
        if (SessionState.ignoreList == packetType) {
            // One position byte carries two offsets of 0-7 tiles. Bits 0-2 are added to
            // FileOnDisk.chunkBaseY and bits 4-6 to FloatBuffer.chunkBaseX. For example, 0x35
            // gives offsets 5 and 3.
            int offsetXY = buffer.readByteNegA();
            int localX = FileOnDisk.chunkBaseY + (offsetXY & 7);
            // World coordinates add the region base to the chunk-local tile; the local values are
            // kept for the bounds check before the refresh.
            int worldX = localX + Actor.regionBaseY;
            int localY = FloatBuffer.chunkBaseX + (offsetXY >> 4 & 7);
            int worldY = localY + Actor.regionBaseX;
            int entityId = buffer.readLEShortA();
            // Piles are keyed with worldY in the low 14 bits, worldX from bit 14 and the plane
            // from bit 28. worldX 3100, worldY 3200 and plane 1 give 3200 | 3100 << 14 | 1 << 28,
            // and worldY must stay below 16384 to keep the fields apart.
            ItemPile tile = (ItemPile) GroundItemStore.piles.get(worldY | worldX << 14 | ErrorHolder.plane << 28, true);
            if (tile != null) {
                // The walk starts at getNextNode and steps with getPreviousCursor. Only the first
                // item whose id equals the low 15 bits of entityId is unlinked.
                for (GroundItemNode item = (GroundItemNode) tile.items.getNextNode((byte) -84);
                     item != null; item = (GroundItemNode) tile.items.getPreviousCursor((byte) 103)) {
                    // Comparing complements is plain equality; the mask drops bit 15 of the id
                    // read from the packet.
                    if (~item.itemId == ~(entityId & 32767)) {
                        item.unlink(1976);
                        break;
                    }
                }
                // An emptied pile is unlinked as well, so no empty pile stays in the store; the
                // refresh below still runs for that tile.
                if (tile.items.isEmpty(15590))
                    tile.unlink(1976);
                // ~a <= -1 means a >= 0 and ~a > ~b means a < b. The refresh therefore runs only
                // when localY is in [0, regionParamX) and localX is in [0, regionParamY).
                if (~localY <= -1 && localX >= 0 && ~localY > ~NativeResource.regionParamX && ~localX > ~CameraConstants.regionParamY)
                    FillConstants.refreshGroundItems(-19718, localY, localX, ErrorHolder.plane);
            }
        } else if (EntityProjectileHolder.entityProjectilePacket == packetType) {
            // The start is in half-tile steps: the chunk base is doubled and the high and low
            // nibbles add 0-15. Positions are later scaled by 256, while tile centres in this
            // class use 512.
            int offsetXY = buffer.readUByte();
            int startX = 2 * FloatBuffer.chunkBaseX + (0xf & offsetXY >> 4);
            int startY = 2 * FileOnDisk.chunkBaseY + (offsetXY & 0xf);
            int flags = buffer.readUByte();
            // Flag bit 0 is passed on to the projectile as read. Bit 1 says whether bits 2-7 hold
            // a target part index; without it targetIndex is -1.
            boolean explicitTargetSet = ~(1 & flags) != -1;
            boolean hasTarget = ~(flags & 2) != -1;
            int targetIndex = !hasTarget ? -1 : flags >> 2;
            // The target offsets are signed bytes, so the target lies between 128 half-tiles
            // before and 127 after the start on each axis.
            int targetX = buffer.readSignedByte() + startX;
            int targetY = buffer.readSignedByte() + startY;
            int lockId = buffer.readShortSignedBE(false);
            int speed = buffer.readShortSignedBE(false);
            int modelId = buffer.readUnsignedShort();
            // Without a part index the height byte is multiplied by 4. With one, it is
            // sign-extended to -128..127 before the part offsets below are subtracted from it.
            int startZ = buffer.readUByte();
            if (!hasTarget)
                startZ *= 4;
            else
                startZ = (byte) startZ;
            int endZ = 4 * buffer.readUByte();
            int startDelay = buffer.readUnsignedShort();
            int endDelay = buffer.readUnsignedShort();
            int animationId = buffer.readUByte();
            // 255 in the animation byte means no animation and becomes -1.
            if (animationId == 255)
                animationId = -1;
            int animationSpeed = buffer.readUnsignedShort();
            // The start must be in [0, 2*regionParamX) on both axes and the target in [0,
            // 2*regionParamY) on both axes. Model 65535 spawns nothing.
            if (~startX <= -1 && startY >= 0 && 2 * NativeResource.regionParamX > startX && startY < NativeResource.regionParamX * 2 && targetX >= 0 && targetY >= 0 && ~(2 * CameraConstants.regionParamY) < ~targetX && 2 * CameraConstants.regionParamY > targetY && modelId != 65535) {
                // Half-tile positions are multiplied by 256, so half-tile 10 becomes 2560. Heights
                // and the animation speed are shifted left by 2, which makes an untargeted start
                // height 16 times its byte.
                targetX *= 256;
                startZ <<= 2;
                endZ <<= 2;
                startY *= 256;
                animationSpeed <<= 2;
                targetY *= 256;
                startX *= 256;
                // A part lock needs both a lock id and a part index. A negative lockId n selects
                // player slot -n-1, so -1 is slot 0, and the local player is used when that slot
                // is its own. A positive n selects the npc stored under key n-1.
                if (lockId != 0 && targetIndex != -1) {
                    Actor target = null;
                    if (lockId < 0) {
                        int slot = -lockId - 1;
                        if (slot == CachedPlayerState.localPlayerIndex)
                            target = Texture.localPlayer;
                        else if (slot < PlayerStore.players.length)
                            target = PlayerStore.players[slot];
                    } else {
                        int npcIndex = -1 + lockId;
                        NpcNode node = (NpcNode) NpcTableHolder.npcTable.get(npcIndex, true);
                        if (node != null)
                            target = node.linkedNpc;
                    }
                    if (target != null) {
                        // Each offset table subtracts element [1] of the row for the part index,
                        // but only when the table, the index and the row all exist; both tables
                        // can apply.
                        BodyPartDefinition def = target.getBodyDefinition(true);
                        if (def.primaryOffsets != null && targetIndex < def.primaryOffsets.length && def.primaryOffsets[targetIndex] != null)
                            startZ -= def.primaryOffsets[targetIndex][1];
                        if (def.secondaryOffsets != null && targetIndex < def.secondaryOffsets.length && def.secondaryOffsets[targetIndex] != null)
                            startZ -= def.secondaryOffsets[targetIndex][1];
                    }
                }
                // Start and end times become absolute ticks by adding the packet delays to the
                // current Texture3D.tickCounter.
                Projectile mobile = new Projectile(modelId, ErrorHolder.plane, ErrorHolder.plane, startX, startY, startZ, startDelay + Texture3D.tickCounter, endDelay + Texture3D.tickCounter, animationId, animationSpeed, lockId, speed, endZ, explicitTargetSet, targetIndex);
                // The end height is the ground height under the target minus endZ. Subtracting
                // -Texture3D.tickCounter is the same as adding it.
                mobile.setPathTarget((byte) -3, -endZ + HeightCalculator.getHeight(ErrorHolder.plane, targetX, (byte) 0, targetY), targetX, targetY, startDelay - -Texture3D.tickCounter);
                // Queued at the tail of the shared projectile list.
                ProjectileRegistry.projectiles.pushTail(new ProjectileNode(mobile), 0);
            }
        } else if (packetType == AreaEffectHolder.areaEffectPacket) {
            // Area effect on a whole tile: bits 4-6 and bits 0-2 add 0-7 tiles to the two chunk
            // bases.
            int offsetXY = buffer.readUByte();
            int tileX = (7 & offsetXY >> 4) + FloatBuffer.chunkBaseX;
            int tileY = FileOnDisk.chunkBaseY + (7 & offsetXY);
            int effectId = buffer.readUnsignedShort();
            // The complement test is effectId == 65535, the no-effect value, which becomes -1.
            if (~effectId == -65536)
                effectId = -1;
            int radiusIndex = buffer.readUByte();
            // The high nibble gives the radius, 0-15, and the low three bits the shape; bit 3 is
            // not read.
            int radius = 0xf & radiusIndex >> 4;
            int shape = radiusIndex & 7;
            int rotation = buffer.readUByte();
            int duration = buffer.readUByte();
            int delay = buffer.readUnsignedShort();
            // The tile must lie in [0, regionParamX) by [0, regionParamY).
            if (tileX >= 0 && ~tileY <= -1 && NativeResource.regionParamX > tileX && ~CameraConstants.regionParamY < ~tileY) {
                // The effect is added only when the local player's first path point lies in the
                // square of half-width radius+1 around the tile, edges included. For radius 2 at
                // tile (40,40) that is 37..43 on each axis.
                int clipRadius = radius + 1;
                // The key packs plane << 24, tileX << 16, tileY << 8 and the radius. Plane 0, tile
                // (50,60) and radius 3 give 3,276,800 + 15,360 + 3 = 3,292,163.
                if (Texture.localPlayer.pathX[0] >= tileX + -clipRadius && ~Texture.localPlayer.pathX[0] >= ~(clipRadius + tileX) && ~Texture.localPlayer.pathY[0] <= ~(tileY - clipRadius) && clipRadius + tileY >= Texture.localPlayer.pathY[0])
                    ProjectileSpawner.addAreaEffect((ErrorHolder.plane << 24) + ((tileX << 16) + ((tileY << 8) + radius)), delay, duration, shape, effectId, false, -42, rotation);
            }
        } else if (packetType == TileMessageHolder.tileMessagePacket) {
            // The first byte is skipped, and this branch adds the entity node without any bounds
            // check.
            buffer.readUByte();
            int positionByte = buffer.readUByte();
            int tileX = FloatBuffer.chunkBaseX - -((positionByte & 0x70) >> 4);
            int tileY = (positionByte & 7) + FileOnDisk.chunkBaseY;
            int entityId = buffer.readUnsignedShort();
            int entityType = buffer.readUByte();
            // Three-byte unsigned value.
            int entityState = buffer.readUMedInt(2);
            String entityName = buffer.readString();
            DetailOption.addEntityNode(entityId, entityName, ErrorHolder.plane, entityType, tileY, tileX, entityState, 20717);
        } else if (AudioRotation.updateGroundItemPacket == packetType) {
            // Changes a ground item's amount. The item must match both the low 15 bits of the id
            // and the old amount.
            int offsetXY = buffer.readUByte();
            int localX = FileOnDisk.chunkBaseY + (offsetXY & 7);
            int worldX = localX + Actor.regionBaseY;
            int localY = (offsetXY >> 4 & 7) + FloatBuffer.chunkBaseX;
            int worldY = localY + Actor.regionBaseX;
            int entityId = buffer.readUnsignedShort();
            int oldData = buffer.readUnsignedShort();
            int newData = buffer.readUnsignedShort();
            // Only this branch checks that the pile store exists before using it.
            if (GroundItemStore.piles != null) {
                ItemPile tile = (ItemPile) GroundItemStore.piles.get(worldY | worldX << 14 | ErrorHolder.plane << 28, true);
                if (tile != null) {
                    for (GroundItemNode item = (GroundItemNode) tile.items.getNextNode((byte) -84);
                         item != null; item = (GroundItemNode) tile.items.getPreviousCursor((byte) 95)) {
                        if (item.itemId == (0x7fff & entityId) && oldData == item.amount) {
                            // Rather than being changed in place, the item is unlinked and
                            // re-added through the same insertItemNode call the add branches use.
                            // Only the first matching item changes.
                            item.unlink(1976);
                            item.amount = newData;
                            PlayerSync.insertItemNode(item, worldY, 90, worldX, ErrorHolder.plane);
                            break;
                        }
                    }
                    // The refresh runs whenever the pile exists, even when no item matched.
                    if (localY >= 0 && localX >= 0 && ~localY > ~NativeResource.regionParamX && CameraConstants.regionParamY > localX)
                        FillConstants.refreshGroundItems(-19718, localY, localX, ErrorHolder.plane);
                }
            }
        } else if (packetType == ObjectRemovalHolder.removeObjectPacket) {
            // Type and rotation share one byte: the bits above the low two give the object type,
            // and the low two bits give the rotation 0-3. 0x2B gives type 10, rotation 3.
            int typeRotation = buffer.readByteNegA();
            int packedType = typeRotation >> 2;
            int rotation = 3 & typeRotation;
            // The object type is mapped through a lookup table to the local type that updateObject
            // receives.
            int localType = Node_ClanUpdate_Mask.yearTable[packedType];
            int positionByte = buffer.readUByte();
            int tileX = FloatBuffer.chunkBaseX - -(7 & positionByte >> 4);
            int tileY = FileOnDisk.chunkBaseY - -(positionByte & 7);
            // When isValidFormat accepts the mode, the bounds test is bypassed. This branch passes
            // -1 as the object id, where the add branch passes the id it reads.
            if (ArchiveCache.isValidFormat((byte) 32, GameModeNode.mode) || (~tileX <= -1 && tileY >= 0 && NativeResource.regionParamX > tileX && ~tileY > ~CameraConstants.regionParamY))
                PoolCounts.updateObject(tileX, tileY, ErrorHolder.plane, -1, packedType, false, localType, rotation);
        } else if (ClientState.ignoreList == packetType) {
            // Adds a ground item whose id and data come from the packet.
            int id = buffer.readUShortA(7183);
            int offsetXY = buffer.readByteNegA();
            int localX = FileOnDisk.chunkBaseY - -(7 & offsetXY);
            int worldX = localX + Actor.regionBaseY;
            int localY = ((offsetXY & 0x74) >> 4) + FloatBuffer.chunkBaseX;
            int worldY = Actor.regionBaseX - -localY;
            int data = buffer.readUShortA(7183);
            boolean inRegion = ~localY <= -1 && localX >= 0 && ~localY > ~NativeResource.regionParamX && ~localX > ~CameraConstants.regionParamY;
            // In the mode accepted by isValidFormat the item is stored even outside the region,
            // but only in-region tiles are refreshed.
            if (inRegion || ArchiveCache.isValidFormat((byte) 32, GameModeNode.mode)) {
                PlayerSync.insertItemNode(new GroundItemNode(id, data), worldY, -109, worldX, ErrorHolder.plane);
                if (inRegion)
                    FillConstants.refreshGroundItems(-19718, localY, localX, ErrorHolder.plane);
            }
        } else if (packetType == ObjectSpawnHolder.addObjectPacket) {
            // Same layout as the removal packet, with a little-endian object id between the type
            // byte and the position byte.
            int typeRotation = buffer.readByteNegA();
            int packedType = typeRotation >> 2;
            int rotation = 3 & typeRotation;
            int localType = Node_ClanUpdate_Mask.yearTable[packedType];
            int id = buffer.readLEShort((byte) 60);
            int positionByte = buffer.readUByte();
            int tileX = FloatBuffer.chunkBaseX - -(7 & positionByte >> 4);
            int tileY = (positionByte & 7) + FileOnDisk.chunkBaseY;
            if (ArchiveCache.isValidFormat((byte) 32, GameModeNode.mode) || (tileX >= 0 && tileY >= 0 && tileX < NativeResource.regionParamX && CameraConstants.regionParamY > tileY))
                PoolCounts.updateObject(tileX, tileY, ErrorHolder.plane, id, packedType, false, localType, rotation);
        } else if (packetType == GLTextureBuilderImpl.ignoreList) {
            // Object customization. The counts for the lists that follow come from the client's
            // object definition, not from the packet, so the body parses only as far as that
            // definition matches.
            int typeRotation = buffer.readByteNegA();
            int packedType = typeRotation >> 2;
            // The local type comes from the type as read, before type 11 is folded into 10 for the
            // model-type search.
            int localType = Node_ClanUpdate_Mask.yearTable[packedType];
            int objId = buffer.readLEShort((byte) 55);
            ObjectDefinition def = PacketBuffer.objectDefinitionLoader.getObjectDefinition(objId, -62);
            int flags = buffer.readUByteA(-31130);
            int positionByte = buffer.readByteNegA();
            int tileX = FloatBuffer.chunkBaseX - -(7 & positionByte >> 4);
            int tileY = FileOnDisk.chunkBaseY - -(7 & positionByte);
            if (packedType == 11)
                packedType = 10;
            int countA = 0;
            // countA is the length of the model set whose type matches. countB and countC are the
            // recolor and retexture list lengths, 0 when the definition has none.
            if (def.modelTypes != null) {
                int index = -1;
                for (int i = 0; ~def.modelTypes.length < ~i; i++) {
                    if (def.modelTypes[i] == packedType) {
                        index = i;
                        break;
                    }
                }
                countA = def.modelSets[index].length;
            }
            int countB = 0;
            if (def.recolorFrom != null)
                countB = def.recolorFrom.length;
            int countC = 0;
            if (def.textureFrom != null)
                countC = def.textureFrom.length;
            // Flag bit 0 registers the tile with no customization and reads nothing more.
            // Otherwise bits 1, 2 and 3 each add one list of unsigned shorts of the matching
            // count, read in that order.
            if ((1 & flags) == 1)
                GameStateManager.registerEntry(tileY, ErrorHolder.plane, null, tileX, 0, localType);
            else {
                int[] setA = null;
                if ((flags & 2) == 2) {
                    setA = new int[countA];
                    for (int i = 0; i < countA; i++)
                        setA[i] = buffer.readUnsignedShort();
                }
                short[] setB = null;
                if ((flags & 4) == 4) {
                    setB = new short[countB];
                    for (int i = 0; i < countB; i++)
                        setB[i] = (short) buffer.readUnsignedShort();
                }
                short[] setC = null;
                if ((flags & 8) == 8) {
                    setC = new short[countC];
                    for (int i = 0; ~i > ~countC; i++)
                        setC[i] = (short) buffer.readUnsignedShort();
                }
                // Each customization takes a new id from the post-incremented global counter.
                GameStateManager.registerEntry(tileY, ErrorHolder.plane, new AnimationState(FlagCache.nextCustomizationId++, setA, setB, setC), tileX, 0, localType);
            }
        } else if (AudioResampler.tableCache == packetType) {
            // Ground item add that is skipped entirely when targetId equals the local player's
            // index.
            int secondaryId = buffer.readUnsignedShort();
            int targetId = buffer.readLEShortA();
            int id = buffer.readLEShortA();
            int offsetXY = buffer.readNegUByte();
            // The position byte is read negated; as in the other item packets, the low three bits
            // go on chunkBaseY and bits 4-6 on chunkBaseX.
            int localX = (offsetXY & 7) + FileOnDisk.chunkBaseY;
            int worldX = Actor.regionBaseY + localX;
            int localY = FloatBuffer.chunkBaseX + (offsetXY >> 4 & 7);
            int worldY = localY + Actor.regionBaseX;
            if (~targetId != ~CachedPlayerState.localPlayerIndex) {
                boolean inRegion = localY >= 0 && localX >= 0 && NativeResource.regionParamX > localY && ~CameraConstants.regionParamY < ~localX;
                if (inRegion || ArchiveCache.isValidFormat((byte) 32, GameModeNode.mode)) {
                    PlayerSync.insertItemNode(new GroundItemNode(id, secondaryId), worldY, 84, worldX, ErrorHolder.plane);
                    if (inRegion)
                        FillConstants.refreshGroundItems(-19718, localY, localX, ErrorHolder.plane);
                }
            }
        } else if (SceneSettings.ignoreList == packetType) {
            // Spawns an animated model centred on one tile.
            int pos = buffer.readUByte();
            int tileX = FloatBuffer.chunkBaseX - -((0x7e & pos) >> 4);
            int tileY = (pos & 7) + FileOnDisk.chunkBaseY;
            int modelId = buffer.readUnsignedShort();
            int zOffset = buffer.readUByte();
            int seqId = buffer.readUnsignedShort();
            int face = buffer.readUByte();
            if (~tileX <= -1 && ~tileY <= -1 && tileX < NativeResource.regionParamX && CameraConstants.regionParamY > tileY) {
                // With 512 units per tile, tile 10 gives 10*512 + 256 = 5376, the middle of the
                // tile.
                int cx = 256 + tileX * 512;
                int cy = tileY * 512 + 256;
                int level = ErrorHolder.plane;
                // On planes 0-2, a bridge flag on the tile raises the render level by one. The
                // height lookup still uses the current plane.
                if (level < 3) {
                    boolean raised = TileFlags.isBridge(tileX, (byte) 77, tileY);
                    if (raised)
                        level++;
                }
                // The height is the ground height at the tile centre minus the packet's offset.
                // The tile rectangle passed is the single tile tileX..tileX, tileY..tileY.
                Mobile_Animated mobile = new Mobile_Animated(modelId, seqId, ErrorHolder.plane, level, cx, HeightCalculator.getHeight(ErrorHolder.plane, cx, (byte) 0, cy) - zOffset, cy, tileX, tileX, tileY, tileY, face, false);
                MobileCache.mobiles.pushTail(new MobileCachedNode(mobile), 0);
            }
        } else if (packetType == TileProjectileHolder.tileProjectilePacket) {
            // Tile-to-tile projectile. Bit 7 sets the flag passed as circular, bits 3-5 and 0-2
            // add 0-7 tiles to the chunk bases, and the end is a signed offset from the start.
            int params = buffer.readUByte();
            boolean circular = ~(0x80 & params) != -1;
            int startX = FloatBuffer.chunkBaseX - -((params & 0x38) >> 3);
            int startY = (7 & params) + FileOnDisk.chunkBaseY;
            int endX = buffer.readSignedByte() + startX;
            int endY = startY - -buffer.readSignedByte();
            int lockId = buffer.readShortSignedBE(false);
            int modelId = buffer.readUnsignedShort();
            int startZ = 4 * buffer.readUByte();
            int endZ = buffer.readUByte() * 4;
            int startDelay = buffer.readUnsignedShort();
            int endDelay = buffer.readUnsignedShort();
            int animation = buffer.readUByte();
            if (animation == 255)
                animation = -1;
            int speed = buffer.readUnsignedShort();
            // Start and end must both lie in [0, regionParamX) by [0, regionParamY), and model
            // 65535 spawns nothing.
            if (~startX <= -1 && startY >= 0 && NativeResource.regionParamX > startX && ~CameraConstants.regionParamY < ~startY && ~endX <= -1 && ~endY <= -1 && ~endX > ~NativeResource.regionParamX && endY < CameraConstants.regionParamY && ~modelId != -65536) {
                // Tile t becomes the centre point 512t + 256. Heights read as byte*4 are shifted
                // by 2 again, so each height byte ends up multiplied by 16.
                endX = 256 + 512 * endX;
                startZ <<= 2;
                startY = 256 + startY * 512;
                startX = startX * 512 + 256;
                speed <<= 2;
                endZ <<= 2;
                endY = 256 + 512 * endY;
                Projectile mobile = new Projectile(modelId, ErrorHolder.plane, ErrorHolder.plane, startX, startY, startZ, Texture3D.tickCounter + startDelay, Texture3D.tickCounter + endDelay, animation, speed, 0, lockId, endZ, circular, -1);
                // As in the targeted branch, the end height is the ground height under the end
                // point less endZ, and the path starts at the absolute start tick.
                mobile.setPathTarget((byte) -3, -endZ + HeightCalculator.getHeight(ErrorHolder.plane, endX, (byte) 0, endY), endX, endY, startDelay - -Texture3D.tickCounter);
                ProjectileRegistry.projectiles.pushTail(new ProjectileNode(mobile), 0);
            }
        } else if (AreaSoundNode.areaSoundPacket == packetType) {
            // Area sound, laid out like the area effect packet and using the same player-proximity
            // test.
            int positionByte = buffer.readUByte();
            int tileX = FloatBuffer.chunkBaseX - -(7 & positionByte >> 4);
            int tileY = (positionByte & 7) + FileOnDisk.chunkBaseY;
            int effectId = buffer.readUnsignedShort();
            if (effectId == 65535)
                effectId = -1;
            int radiusIndex = buffer.readUByte();
            int radius = (radiusIndex & 0xf5) >> 4;
            int shape = radiusIndex & 7;
            int rotation = buffer.readUByte();
            int duration = buffer.readUByte();
            int delay = buffer.readUnsignedShort();
            if (~tileX <= -1 && ~tileY <= -1 && tileX < NativeResource.regionParamX && ~CameraConstants.regionParamY < ~tileY) {
                // The player must be within radius+1 tiles of the sound tile on both axes, edges
                // included.
                int clipRadius = radius - -1;
                // The key packs plane, tileX, tileY and radius as in the area effect branch.
                if (~Texture.localPlayer.pathX[0] <= ~(tileX + -clipRadius) && Texture.localPlayer.pathX[0] <= clipRadius + tileX && ~(tileY - clipRadius) >= ~Texture.localPlayer.pathY[0] && Texture.localPlayer.pathY[0] <= tileY + clipRadius)
                    Player.addAreaSound(duration, effectId, delay, 50, shape, (tileY << 8) + ((tileX << 16) + (ErrorHolder.plane << 24) - -radius), rotation);
            }
        } else if (packetType == AnimatedObjectHolder.animateObjectPacket) {
            // Here the type and rotation byte is read with readUByteA, and an object id of 65535
            // becomes -1.
            int typeRotation = buffer.readUByteA(-31130);
            int packedType = typeRotation >> 2;
            int rotation = typeRotation & 3;
            int localType = Node_ClanUpdate_Mask.yearTable[packedType];
            int id = buffer.readLEShortA();
            if (id == 65535)
                id = -1;
            int positionByte = buffer.readUByte();
            int tileX = FloatBuffer.chunkBaseX + ((0x76 & positionByte) >> 4);
            int tileY = FileOnDisk.chunkBaseY + (7 & positionByte);
            ObjectAnimationNode.animateObject(38, tileX, localType, tileY, rotation, packedType, ErrorHolder.plane, id);
        } else if (RectangleFiller.ignoreList == packetType) {
            // Passes the count to the object definition's areModelsLoaded; the result is not used.
            int id = buffer.readUnsignedShort();
            int count = buffer.readUByte();
            PacketBuffer.objectDefinitionLoader.getObjectDefinition(id, -74).areModelsLoaded(count, 21188);
        } else {
            // An unknown type is reported with its value appended to "T3 - ", and message 2 is
            // then shown.
            GroundItemNode.reportError(1, "T3 - " + packetType, null);
            int unused = 106 / ((34 - key) / 35);
            MessageHandler.showMessage(2, false);
        }
    }

    // Walks the triangle's rows against the depth buffer; fails as soon as a span is not clear.
    static final boolean isTriangleOccluded(int x2, int x1, int seed, int y2, int z2, int z3, int y3, int y1, int x3, int z1) {
        // Returns true only when isSpanClear accepts every row span inside the triangle. Any
        // failing span, a degenerate triangle or a vertex out of range gives false. x values pick
        // buffer rows, multiplied by ClipStride.stride, and y values pick columns.
        visibleCheckCount++;
        // Any vertex beyond ±2000 on either axis counts as not occluded.
        if (x1 > 2000 || x2 > 2000 || x3 > 2000 || y1 > 2000 || y2 > 2000 || y3 > 2000)
            return false;
        if (x1 < -2000 || x2 < -2000 || x3 < -2000 || y1 < -2000 || y2 < -2000 || y3 < -2000)
            return false;
        // In this mode each vertex is first tested on its own: a buffer cell above (z << 8) -
        // 38400 means not occluded. z 200 gives 51200 - 38400 = 12800. Indices outside the buffer
        // skip the test.
        if (ItemModelBuilder.getCalls == 2) {
            int index = y1 + ClipStride.stride * x1;
            if (index >= 0 && ~OcclusionBuffer.depths.length < ~index && ~(-38400 + (z1 << 8)) > ~OcclusionBuffer.depths[index]) return false;
            index = y2 - -(ClipStride.stride * x2);
            if (~index <= -1 && index < OcclusionBuffer.depths.length && OcclusionBuffer.depths[index] > (z2 << 8) - 38400) return false;
            index = y3 - -(x3 * ClipStride.stride);
            if (~index <= -1 && ~OcclusionBuffer.depths.length < ~index && -38400 + (z3 << 8) < OcclusionBuffer.depths[index]) return false;
        }
        // The deltas are taken before the row range is widened below, so the depth plane uses the
        // true vertex positions.
        int dy21 = -y1 + y2;
        int dx21 = x2 - x1;
        int dy31 = y3 + -y1;
        int dx31 = x3 - x1;
        int dz21 = z2 - z1;
        int dz31 = z3 - z1;
        // The row range grows by one at each end: the smallest x is decremented and the larger of
        // the other two incremented. With x1=5, x2=9, x3=7, x1 becomes 4 and x2 becomes 10.
        if (x1 < x2 && ~x3 < ~x1) {
            x1--;
            if (~x2 < ~x3)
                x2++;
            else
                x3++;
        } else if (x3 > x2) {
            if (~x1 >= ~x3)
                x3++;
            else
                x1++;
            x2--;
        } else {
            x3--;
            if (x1 <= x2)
                x2++;
            else
                x1++;
        }
        // Edge slopes in 12-bit fixed point: slopeA for edge 1→2, slopeB for 2→3 and slopeC for
        // 3→1, each 0 when the edge spans no rows. Rows 0 to 4 with columns 0 to 10 give (10 <<
        // 12)/4 = 10240, that is 2.5 columns per row.
        int slopeA = 0;
        if (x2 != x1)
            slopeA = (-y1 + y2 << 12) / (-x1 + x2);
        int slopeB = 0;
        if (x3 != x2)
            slopeB = (y3 - y2 << 12) / (-x2 + x3);
        int slopeC = 0;
        if (x3 != x1)
            slopeC = (-y3 + y1 << 12) / (-x3 + x1);
        // A zero determinant means a degenerate triangle. It is reported as not occluded, and the
        // depth gradients below would divide by it.
        int det = -(dx21 * dy31) + dx31 * dy21;
        if (~det == -1)
            return false;
        int ratio = 112 / ((seed - 54) / 50);
        // Depth gradients in 8-bit fixed point, taken from the plane through the three vertices:
        // dzdx changes per column and dzdy per row.
        int dzdx = (-(dz31 * dx21) + dz21 * dx31 << 8) / det;
        int dzdy = (-(dz21 * dy31) + dz31 * dy21 << 8) / det;
        // Vertex 1 has the lowest row. If that row is at or beyond SmoothParams.lastSmoothParam,
        // the method returns true; otherwise the other rows are clamped to that limit.
        if (~x1 >= ~x2 && ~x1 >= ~x3) {
            if (~x1 <= ~SmoothParams.lastSmoothParam)
                return true;
            if (~SmoothParams.lastSmoothParam > ~x3)
                x3 = SmoothParams.lastSmoothParam;
            // The depth start is z1 in 8-bit fixed point, moved back to column 0 of its row and
            // then forward one column step.
            z1 = -(y1 * dzdx) + ((z1 << 8) + dzdx);
            if (x2 > SmoothParams.lastSmoothParam)
                x2 = SmoothParams.lastSmoothParam;
            // Vertex 3 comes before vertex 2 here. Rows down to vertex 3 use edges A and C, then
            // rows down to vertex 2 use A and B.
            if (x2 >= x3) {
                // Both edges start at vertex 1's column in 12-bit fixed point. A vertex above row
                // 0 has its edges and depth advanced by -x rows and its row set to 0, so only rows
                // from 0 on are walked.
                y2 = y1 <<= 12;
                if (x1 < 0) {
                    z1 -= dzdy * x1;
                    y2 -= x1 * slopeC;
                    y1 -= x1 * slopeA;
                    x1 = 0;
                }
                y3 <<= 12;
                if (x3 < 0) {
                    y3 -= x3 * slopeB;
                    x3 = 0;
                }
                // The slope comparison decides which edge supplies the start column and which the
                // end column. Spans run from start+1 to end-1, so the cells on the edges
                // themselves are not tested.
                if (x1 != x3 && slopeA > slopeC || ~x1 == ~x3 && slopeA < slopeB) {
                    x2 -= x3;
                    x3 -= x1;
                    // The row becomes a buffer offset, and each step adds one stride to move down
                    // one row.
                    x1 *= ClipStride.stride;
                    while (--x3 >= 0) {
                        // isSpanClear gets the row offset, the two columns, the depth at the row
                        // start and the per-column step. After each row, the edges advance by
                        // their slopes and the depth by dzdy.
                        if (!CachedNodeKeyed.isSpanClear(0, x1, OcclusionBuffer.depths, 1 + (y1 >> 12), 125, z1, (y2 >> 12) - 1, dzdx))
                            return false;
                        y2 += slopeC;
                        y1 += slopeA;
                        z1 += dzdy;
                        x1 += ClipStride.stride;
                    }
                    while (--x2 >= 0) {
                        if (!CachedNodeKeyed.isSpanClear(0, x1, OcclusionBuffer.depths, (y1 >> 12) + 1, 116, z1, (y3 >> 12) - 1, dzdx))
                            return false;
                        y1 += slopeA;
                        x1 += ClipStride.stride;
                        z1 += dzdy;
                        y3 += slopeB;
                    }
                    // Reaching here means every span was clear.
                    return true;
                }
                x2 -= x3;
                x3 -= x1;
                x1 = ClipStride.stride * x1;
                while (--x3 >= 0) {
                    if (!CachedNodeKeyed.isSpanClear(0, x1, OcclusionBuffer.depths, 1 + (y2 >> 12), 115, z1, (y1 >> 12) - 1, dzdx))
                        return false;
                    y2 += slopeC;
                    x1 += ClipStride.stride;
                    y1 += slopeA;
                    z1 += dzdy;
                }
                while (--x2 >= 0) {
                    if (!CachedNodeKeyed.isSpanClear(0, x1, OcclusionBuffer.depths, (y3 >> 12) + 1, 117, z1, (y1 >> 12) - 1, dzdx))
                        return false;
                    y3 += slopeB;
                    y1 += slopeA;
                    x1 += ClipStride.stride;
                    z1 += dzdy;
                }
                return true;
            }
            // Vertex 2 comes before vertex 3. Rows down to vertex 2 use edges A and C, then rows
            // down to vertex 3 use B and C.
            y3 = y1 <<= 12;
            y2 <<= 12;
            if (x1 < 0) {
                y1 -= x1 * slopeA;
                y3 -= slopeC * x1;
                z1 -= x1 * dzdy;
                x1 = 0;
            }
            if (~x2 > -1) {
                y2 -= x2 * slopeB;
                x2 = 0;
            }
            if (x2 != x1 && slopeA > slopeC || ~x2 == ~x1 && slopeC > slopeB) {
                x3 -= x2;
                x2 -= x1;
                x1 *= ClipStride.stride;
                // Decrementing and then breaking when x2 drops below 0 is the same count-down as
                // the --x >= 0 loops.
                while (true) {
                    x2--;
                    if (~x2 > -1)
                        break;
                    if (!CachedNodeKeyed.isSpanClear(0, x1, OcclusionBuffer.depths, 1 + (y1 >> 12), 126, z1, (y3 >> 12) - 1, dzdx))
                        return false;
                    y3 += slopeC;
                    x1 += ClipStride.stride;
                    z1 += dzdy;
                    y1 += slopeA;
                }
                while (--x3 >= 0) {
                    if (!CachedNodeKeyed.isSpanClear(0, x1, OcclusionBuffer.depths, 1 + (y2 >> 12), 117, z1, -1 + (y3 >> 12), dzdx))
                        return false;
                    y2 += slopeB;
                    z1 += dzdy;
                    y3 += slopeC;
                    x1 += ClipStride.stride;
                }
                return true;
            }
            x3 -= x2;
            x2 -= x1;
            x1 = ClipStride.stride * x1;
            while (true) {
                x2--;
                if (~x2 > -1)
                    break;
                if (!CachedNodeKeyed.isSpanClear(0, x1, OcclusionBuffer.depths, (y3 >> 12) - -1, 110, z1, (y1 >> 12) - 1, dzdx))
                    return false;
                y1 += slopeA;
                x1 += ClipStride.stride;
                z1 += dzdy;
                y3 += slopeC;
            }
            while (true) {
                x3--;
                if (~x3 > -1)
                    break;
                if (!CachedNodeKeyed.isSpanClear(0, x1, OcclusionBuffer.depths, (y3 >> 12) - -1, 113, z1, -1 + (y2 >> 12), dzdx))
                    return false;
                y2 += slopeB;
                x1 += ClipStride.stride;
                z1 += dzdy;
                y3 += slopeC;
            }
            return true;
        }
        // Vertex 2 has the lowest row; the limit test and clamping work as in the vertex-1 case.
        if (x2 <= x3) {
            if (SmoothParams.lastSmoothParam <= x2)
                return true;
            if (x1 > SmoothParams.lastSmoothParam)
                x1 = SmoothParams.lastSmoothParam;
            if (~x3 < ~SmoothParams.lastSmoothParam)
                x3 = SmoothParams.lastSmoothParam;
            // The depth start is taken at vertex 2's row.
            z2 = dzdx + ((z2 << 8) + -(dzdx * y2));
            // Vertex 1 comes before vertex 3. Rows down to vertex 1 use edges B and A, then rows
            // down to vertex 3 use B and C.
            if (x3 >= x1) {
                y3 = y2 <<= 12;
                if (~x2 > -1) {
                    z2 -= x2 * dzdy;
                    y3 -= slopeA * x2;
                    y2 -= slopeB * x2;
                    x2 = 0;
                }
                y1 <<= 12;
                if (~x1 > -1) {
                    y1 -= slopeC * x1;
                    x1 = 0;
                }
                // As in the vertex-1 case, the slopes decide which edge gives the start column.
                if (slopeB > slopeA) {
                    x3 -= x1;
                    x1 -= x2;
                    x2 *= ClipStride.stride;
                    while (true) {
                        x1--;
                        if (~x1 > -1)
                            break;
                        if (!CachedNodeKeyed.isSpanClear(0, x2, OcclusionBuffer.depths, 1 + (y2 >> 12), 116, z2, (y3 >> 12) - 1, dzdx))
                            return false;
                        x2 += ClipStride.stride;
                        z2 += dzdy;
                        y3 += slopeA;
                        y2 += slopeB;
                    }
                    while (--x3 >= 0) {
                        if (!CachedNodeKeyed.isSpanClear(0, x2, OcclusionBuffer.depths, 1 + (y2 >> 12), 114, z2, (y1 >> 12) - 1, dzdx))
                            return false;
                        y2 += slopeB;
                        x2 += ClipStride.stride;
                        y1 += slopeC;
                        z2 += dzdy;
                    }
                    return true;
                }
                x3 -= x1;
                x1 -= x2;
                x2 = ClipStride.stride * x2;
                while (true) {
                    x1--;
                    if (~x1 > -1)
                        break;
                    if (!CachedNodeKeyed.isSpanClear(0, x2, OcclusionBuffer.depths, (y3 >> 12) - -1, 110, z2, (y2 >> 12) - 1, dzdx))
                        return false;
                    y3 += slopeA;
                    x2 += ClipStride.stride;
                    z2 += dzdy;
                    y2 += slopeB;
                }
                while (--x3 >= 0) {
                    if (!CachedNodeKeyed.isSpanClear(0, x2, OcclusionBuffer.depths, 1 + (y1 >> 12), 115, z2, (y2 >> 12) - 1, dzdx))
                        return false;
                    z2 += dzdy;
                    y2 += slopeB;
                    x2 += ClipStride.stride;
                    y1 += slopeC;
                }
                return true;
            }
            // Vertex 3 comes before vertex 1. Rows down to vertex 3 use edges A and B, then rows
            // down to vertex 1 use A and C.
            y1 = y2 <<= 12;
            if (~x2 > -1) {
                y1 -= x2 * slopeA;
                y2 -= x2 * slopeB;
                z2 -= dzdy * x2;
                x2 = 0;
            }
            y3 <<= 12;
            if (x3 < 0) {
                y3 -= slopeC * x3;
                x3 = 0;
            }
            if (~x2 != ~x3 && slopeA < slopeB || x2 == x3 && ~slopeA < ~slopeC) {
                x1 -= x3;
                x3 -= x2;
                x2 = ClipStride.stride * x2;
                while (true) {
                    x3--;
                    if (~x3 > -1)
                        break;
                    if (!CachedNodeKeyed.isSpanClear(0, x2, OcclusionBuffer.depths, (y2 >> 12) - -1, 113, z2, -1 + (y1 >> 12), dzdx))
                        return false;
                    z2 += dzdy;
                    x2 += ClipStride.stride;
                    y1 += slopeA;
                    y2 += slopeB;
                }
                while (--x1 >= 0) {
                    if (!CachedNodeKeyed.isSpanClear(0, x2, OcclusionBuffer.depths, (y3 >> 12) - -1, 118, z2, (y1 >> 12) - 1, dzdx))
                        return false;
                    y1 += slopeA;
                    y3 += slopeC;
                    z2 += dzdy;
                    x2 += ClipStride.stride;
                }
                return true;
            }
            x1 -= x3;
            x3 -= x2;
            x2 = ClipStride.stride * x2;
            while (true) {
                x3--;
                if (~x3 > -1)
                    break;
                if (!CachedNodeKeyed.isSpanClear(0, x2, OcclusionBuffer.depths, 1 + (y1 >> 12), 122, z2, (y2 >> 12) - 1, dzdx))
                    return false;
                y1 += slopeA;
                z2 += dzdy;
                y2 += slopeB;
                x2 += ClipStride.stride;
            }
            while (true) {
                x1--;
                if (~x1 > -1)
                    break;
                if (!CachedNodeKeyed.isSpanClear(0, x2, OcclusionBuffer.depths, 1 + (y1 >> 12), 125, z2, (y3 >> 12) - 1, dzdx))
                    return false;
                z2 += dzdy;
                x2 += ClipStride.stride;
                y1 += slopeA;
                y3 += slopeC;
            }
            return true;
        }
        // Vertex 3 has the lowest row; the same limit test, clamping and depth start are applied
        // from it.
        if (~SmoothParams.lastSmoothParam >= ~x3)
            return true;
        z3 = -(dzdx * y3) + ((z3 << 8) + dzdx);
        if (~SmoothParams.lastSmoothParam > ~x1)
            x1 = SmoothParams.lastSmoothParam;
        if (x2 > SmoothParams.lastSmoothParam)
            x2 = SmoothParams.lastSmoothParam;
        if (~x1 <= ~x2) {
            y1 = y3 <<= 12;
            y2 <<= 12;
            // A vertex above row 0 has its edges and depth advanced by -x3 rows and its row set to
            // 0.
            if (x3 < 0) {
                z3 -= x3 * dzdy;
                y3 -= slopeC * x3;
                y1 -= x3 * slopeB;
                x3 = 0;
            }
            if (~x2 > -1) {
                y2 -= x2 * slopeA;
                x2 = 0;
            }
            if (slopeB >= slopeC) {
                x1 -= x2;
                x2 -= x3;
                x3 *= ClipStride.stride;
                while (--x2 >= 0) {
                    if (!CachedNodeKeyed.isSpanClear(0, x3, OcclusionBuffer.depths, 1 + (y1 >> 12), 120, z3, (y3 >> 12) - 1, dzdx))
                        return false;
                    y1 += slopeB;
                    z3 += dzdy;
                    y3 += slopeC;
                    x3 += ClipStride.stride;
                }
                while (true) {
                    x1--;
                    if (~x1 > -1)
                        break;
                    if (!CachedNodeKeyed.isSpanClear(0, x3, OcclusionBuffer.depths, (y2 >> 12) - -1, 119, z3, (y3 >> 12) - 1, dzdx))
                        return false;
                    y2 += slopeA;
                    z3 += dzdy;
                    x3 += ClipStride.stride;
                    y3 += slopeC;
                }
                return true;
            }
            x1 -= x2;
            x2 -= x3;
            x3 *= ClipStride.stride;
            while (--x2 >= 0) {
                if (!CachedNodeKeyed.isSpanClear(0, x3, OcclusionBuffer.depths, 1 + (y3 >> 12), 124, z3, -1 + (y1 >> 12), dzdx))
                    return false;
                y1 += slopeB;
                y3 += slopeC;
                z3 += dzdy;
                x3 += ClipStride.stride;
            }
            while (true) {
                x1--;
                if (~x1 > -1)
                    break;
                if (!CachedNodeKeyed.isSpanClear(0, x3, OcclusionBuffer.depths, (y3 >> 12) - -1, 114, z3, -1 + (y2 >> 12), dzdx))
                    return false;
                z3 += dzdy;
                y3 += slopeC;
                x3 += ClipStride.stride;
                y2 += slopeA;
            }
            return true;
        }
        y2 = y3 <<= 12;
        y1 <<= 12;
        if (x3 < 0) {
            y2 -= slopeB * x3;
            z3 -= dzdy * x3;
            y3 -= x3 * slopeC;
            x3 = 0;
        }
        if (~x1 > -1) {
            y1 -= slopeA * x1;
            x1 = 0;
        }
        if (slopeB >= slopeC) {
            x2 -= x1;
            x1 -= x3;
            x3 *= ClipStride.stride;
            while (true) {
                x1--;
                if (~x1 > -1)
                    break;
                if (!CachedNodeKeyed.isSpanClear(0, x3, OcclusionBuffer.depths, 1 + (y2 >> 12), 115, z3, -1 + (y3 >> 12), dzdx))
                    return false;
                y2 += slopeB;
                z3 += dzdy;
                x3 += ClipStride.stride;
                y3 += slopeC;
            }
            while (--x2 >= 0) {
                if (!CachedNodeKeyed.isSpanClear(0, x3, OcclusionBuffer.depths, 1 + (y2 >> 12), 120, z3, -1 + (y1 >> 12), dzdx))
                    return false;
                y1 += slopeA;
                z3 += dzdy;
                y2 += slopeB;
                x3 += ClipStride.stride;
            }
            return true;
        }
        x2 -= x1;
        x1 -= x3;
        x3 *= ClipStride.stride;
        while (true) {
            x1--;
            if (~x1 > -1)
                break;
            if (!CachedNodeKeyed.isSpanClear(0, x3, OcclusionBuffer.depths, (y3 >> 12) - -1, 122, z3, -1 + (y2 >> 12), dzdx))
                return false;
            y3 += slopeC;
            z3 += dzdy;
            x3 += ClipStride.stride;
            y2 += slopeB;
        }
        while (--x2 >= 0) {
            if (!CachedNodeKeyed.isSpanClear(0, x3, OcclusionBuffer.depths, 1 + (y1 >> 12), 126, z3, (y2 >> 12) - 1, dzdx))
                return false;
            y1 += slopeA;
            x3 += ClipStride.stride;
            z3 += dzdy;
            y2 += slopeB;
        }
        return true;
    }

    static final void clearCaches(int key) {
        // Counted on every call, before the key is looked at.
        resetCount++;
        // Stops the music and its pending loads and sets the music state to 1. Any key other than
        // -24192 also runs one fixed visibility test and discards its result.
        NodeCache.activePlayer.stop(116);
        GameState.musicState = 1;
        GLPlane.pendingTrack = null;
        IndexCounts.trackArchive = null;
        if (key != -24192)
            isTriangleOccluded(19, -7, -118, -10, 69, 110, -58, 95, -49, -102);
    }

    @Override
    public void draw(boolean hidden, boolean reposition) {
        // The counter only counts calls that are not hidden, and drawing happens only when
        // reposition is set. tick must have set glSprite before this runs.
        if (!hidden) {
            updateCount++;
            if (reposition) {
                // The horizontal anchor resolves the sprite's x from SizeNode.defaultSize and the
                // sprite width, and the context's offset is added; y is found the same way from
                // the viewport height and sprite height.
                int spriteX = spriteContext.horizontalAnchor.resolveX(118, SizeNode.defaultSize, glSprite.getWidth()) + spriteContext.offsetX;
                int spriteY = spriteContext.verticalAnchor.resolveY(67, ViewportHeightState.viewportHeight, glSprite.getHeight()) + spriteContext.offsetY;
                glSprite.draw(spriteX, spriteY);
            }
        }
    }

    @Override
    public final boolean isVisible(byte flag) {
        visibilityCount++;
        // Any flag other than 8 returns false without touching the archive.
        if (flag != 8)
            return false;
        // True only when the archive group for the context's sprite id is loaded.
        return archive.ensureGroupLoaded(spriteContext.spriteId, (byte) 127);
    }

    /**
     * Stores the archive and context; glSprite stays null until the first tick.
     */
    CameraState(ArchiveCache2 archive, SpriteContext spriteContext) {
        this.archive = archive;
        this.spriteContext = spriteContext;
    }
}
