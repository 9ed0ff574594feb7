/*
 * Builds player-part models from item model ids and caches them, and runs one pass of packet
 * processing with error reporting. buildPlayerModel remaps defaultIds through an optional
 * body-part index map and hashes the result with computeCrc into a 64-bit key. It then looks that
 * key up in ModelCacheNode.cache. On a miss it waits until every item model is ready, then
 * assembles, offsets, recolors and stores the parts. An animator is applied only to a copy.
 */
import java.io.IOException;

public class AppearanceNode extends Node {

    // Static counters
    static int crcCalls, buildCalls, pollCalls, spareCounter;
    static long spareLong;
    // Last appearance block received for each player index, replayed when the player is re-added.
    static Buffer[] appearanceBuffers = new Buffer[2048];

    // Model ids; -1 marks an empty slot
    protected int[] defaultIds;
    protected int[] scratchIds = new int[1];

    /**
     * Feeds bytes into a table-driven CRC that starts from all ones and has no final inversion.
     * The order is: the low two bytes of keyId (high byte first), each id as four big-endian
     * bytes, the low byte of the first five colors, then 1 or 0 for flag. When colors is given, it
     * must hold at least five entries.
     */
    private final long computeCrc(int keyId, int[] ids, int check, boolean flag, int[] colors) {
        crcCalls++;
        long[] crcTable = CrcTables.crcTable;
        long crc = -1L;
        // Example: keyId 0x0123 with crc all ones indexes the table at 0x01 ^ 0xFF = 0xFE.
        crc = crc >>> 8 ^ crcTable[(int) ((keyId >> 8 ^ crc) & 0xFF)];
        crc = crc >>> 8 ^ crcTable[(int) ((keyId ^ crc) & 0xFF)];
        if (check != -123439416) {
            pollConnection(null, (byte) 95);
        }
        // ~ids.length < ~i is the same test as i < ids.length, since ~x equals -x-1; the same
        // pattern recurs below.
        for (int i = 0; ~ids.length < ~i; i++) {
            crc = crc >>> 8 ^ crcTable[(int) (0xff & (crc ^ ids[i] >> 24))];
            crc = crc >>> 8 ^ crcTable[(int) ((ids[i] >> 16 ^ crc) & 0xff)];
            crc = crc >>> 8 ^ crcTable[(int) (0xff & (ids[i] >> 8 ^ crc))];
            crc = crc >>> 8 ^ crcTable[(int) (0xff & (crc ^ ids[i]))];
        }

        if (colors != null) {
            for (int i = 0; i < 5; i++) {
                crc = crc >>> 8 ^ crcTable[(int) (0xff & (crc ^ colors[i]))];
            }
        }

        crc = crc >>> 8 ^ crcTable[(int) (0xFF & ((flag ? 1 : 0) ^ crc))];
        return crc;
    }

    /**
     * Runs the packet parser once. On an IOException in game state 9 it drops the stream and
     * returns false; in other states it calls the disconnect handler and returns true. Any other
     * exception is reported with the last three opcodes, the packet size, the local player's world
     * position and payload bytes, then true is returned.
     */
    static final boolean pollConnection(ServerConnection connection, byte check) {
        if (check != 30) {
            spareLong = 81L;
        }
        pollCalls++;
        try {
            return PacketParser.processPacket(connection, (byte) -67);
        } catch (IOException ioexception) {
            if (ClientGlobals.gameState == 9) {
                connection.stream = null;
                return false;
            }
            Disconnector.handleDisconnect((byte) -45);
            return true;
        } catch (Exception exception) {
            StringBuilder stringbuilder = new StringBuilder("T2 - ");
            stringbuilder.append(connection.currentPacket != null ? connection.currentPacket.getOpcode() : -1).append(",");
            stringbuilder.append(connection.lastPacket != null ? connection.lastPacket.getOpcode() : -1).append(",");
            stringbuilder.append(connection.secondLastPacket != null ? connection.secondLastPacket.getOpcode() : -1).append(" - ");
            stringbuilder.append(connection.packetSize).append(",").append(Texture.localPlayer.pathX[0] + Actor.regionBaseX)
                    .append(",").append(Texture.localPlayer.pathY[0] + Actor.regionBaseY).append(" - ");
            // ~i > ~packetSize means i < packetSize, so a 3-byte packet dumps 3 bytes and a
            // 120-byte packet stops at 50.
            for (int i = 0; ~i > ~connection.packetSize && i < 50; i++) {
                stringbuilder.append(connection.packetBuffer.buffer[i]).append(",");
            }
            GroundItemNode.reportError(1, stringbuilder.toString(), exception);
            MessageHandler.showMessage(2, false);
            return true;
        }
    }

    /**
     * Returns null while any item model is not ready, so the caller must call again later.
     */
    final DrawableModel buildPlayerModel(PlayerDefinition playerDef, Animator animator, int bodyPartId, boolean variant,
                                         GraphicsToolkit graphicsToolkit, int modelFlags, int check) {
        buildCalls++;
        DrawableModel drawable = null;
        int flags = modelFlags;
        BodyPartDefinition bodyPartDef = null;
        // ~bodyPartId != 0 means bodyPartId != -1; with -1, defaultIds is used as it is.
        if (~bodyPartId != 0) {
            bodyPartDef = (BodyPartDefinition.loader.getBodyPartDefinition(-32407, bodyPartId));
        }

        // Build model IDs array
        int[] modelIds = defaultIds;
        // Out-of-range picks become empty slots. Example: defaultIds {10, 20} and indexMap {1, 5,
        // -1} give {20, -1, -1}.
        if (bodyPartDef != null && bodyPartDef.indexMap != null) {
            modelIds = new int[bodyPartDef.indexMap.length];
            for (int j = 0; ~bodyPartDef.indexMap.length < ~j; j++) {
                int sourceIndex = bodyPartDef.indexMap[j];
                if (sourceIndex >= 0 && ~defaultIds.length < ~sourceIndex) {
                    modelIds[j] = defaultIds[sourceIndex];
                } else {
                    modelIds[j] = -1;
                }
            }
        }

        // Apply animator flags
        if (animator != null) {
            flags |= animator.getModelFlags(102);
        }

        if (check != 31357) {
            computeCrc(110, null, 88, false, null);
        }

        // The key covers part id, remapped ids, variant and colors but not the animator's flags,
        // so animated and plain requests share one cached model.
        long crc = computeCrc(bodyPartId, modelIds, -123439416, variant, playerDef != null ? playerDef.colors : null);
        if (ModelCacheNode.cache != null) {
            drawable = (DrawableModel) ModelCacheNode.cache.getCached(false, crc);
        }

        // ~x != -1 is x != 0, so a cached model is rebuilt when the toolkit's check on it with the
        // current flags returns nonzero.
        if (drawable == null || ~graphicsToolkit.d(drawable.ua(), flags) != -1) {
            if (drawable != null) {
                flags = graphicsToolkit.e(flags, drawable.ua());
            }
            int buildFlags = flags;
            boolean missing = false;

            // Every part is checked before any is built, so no half-built model is cached.
            for (int k = 0; ~modelIds.length < ~k; k++) {
                if (modelIds[k] != -1 && !StandardSprite.itemLoader.getItemDefinition(check ^ 0xffff8588, modelIds[k]).isModelReady(null, variant, check - 31357)) {
                    missing = true;
                }
            }

            if (missing) {
                return null;
            }

            Model[] models = new Model[modelIds.length];
            int slot;
            for (slot = 0; ~slot > ~modelIds.length; slot++) {
                if (~modelIds[slot] != 0) {
                    models[slot] = StandardSprite.itemLoader.getItemDefinition(check - 31368, modelIds[slot]).buildWornModel(null, variant, (byte) -119);
                }
            }

            // Each offsets row holds x, y, z translation then x, y, z rotation. Rotation runs
            // before translation, and an all-zero triple skips its step.
            if (bodyPartDef != null && bodyPartDef.offsets != null) {
                for (slot = 0; ~slot > ~bodyPartDef.offsets.length; slot++) {
                    if (bodyPartDef.offsets[slot] != null && models[slot] != null) {
                        int offsetX = bodyPartDef.offsets[slot][0];
                        int offsetY = bodyPartDef.offsets[slot][1];
                        int offsetZ = bodyPartDef.offsets[slot][2];
                        int rotateX = bodyPartDef.offsets[slot][3];
                        int rotateY = bodyPartDef.offsets[slot][4];
                        int rotateZ = bodyPartDef.offsets[slot][5];
                        if (~rotateX != -1 || ~rotateY != -1 || ~rotateZ != -1) {
                            models[slot].rotate(rotateZ, rotateY, 733, rotateX);
                        }
                        if (offsetX != 0 || offsetY != 0 || offsetZ != 0) {
                            models[slot].translate(offsetY, offsetZ, offsetX, (byte) 75);
                        }
                    }
                }
            }

            if (playerDef != null) {
                // 0x4000 goes only into the build flags; the cached model is tagged with flags,
                // which lacks it.
                buildFlags |= 0x4000;
            }

            // Create composite model
            Model model = new Model(models, models.length);
            drawable = graphicsToolkit.a(model, buildFlags, ErrorHolder.modelFeatureMask, 64, 850);

            // Apply color transformations
            if (playerDef != null) {
                for (slot = 0; slot < 5; slot++) {
                    for (int table = 0; table < PlayerRecolorNode.recolorTargets.length; table++) {
                        // A color index is used only when it is below that table's length; color 3
                        // against a 2-entry table leaves that slot alone.
                        if (~PlayerRecolorNode.recolorTargets[table][slot].length < ~playerDef.colors[slot]) {
                            drawable.ia(RenderableTileHandler.shortTable[table][slot],
                                    PlayerRecolorNode.recolorTargets[table][slot][playerDef.colors[slot]]);
                        }
                    }
                }
            }

            if (ModelCacheNode.cache != null) {
                drawable.s(flags);
                ModelCacheNode.cache.put(crc, check - 31230, drawable);
            }
        }

        if (animator == null) {
            return drawable;
        }

        // Animating a copy keeps the cached model unchanged for the next caller.
        DrawableModel animated = drawable.copy((byte) 1, flags, true);
        animator.apply((byte) -115, 0, animated);
        return animated;
    }

    public AppearanceNode() {
        defaultIds = (new int[]{-1});
    }
}
