/**
 * Parses a table of per-entry sprite settings from file 0 of the first archive and serves model
 * data built from per-id nodes. The table is stored column by column: a count, a presence byte per
 * entry, then one field at a time for the present entries only. The build and query methods fetch
 * a CachedSpriteNode through loadNode, which caches nodes parsed from indexArchive. They then pass
 * each entry's flagA and the dataArchive into the node's compute methods.
 */
public class SpriteSetLoader implements NativeBufferSource {
    // Former names of the friends in EntityNode_List.entryNames, slot for slot (null when none).
    static String[] previousNames = new String[200];

    SpriteSetLoader(ArchiveCache2 spriteDataArchive, ArchiveCache2 spriteShaderArchive, ArchiveCache2 spriteTextureArchive) {
        // The arguments are assigned crosswise: the texture archive becomes dataArchive, and the
        // shader archive becomes indexArchive, which loadNode reads nodes from.
        dataArchive = spriteTextureArchive;
        indexArchive = spriteShaderArchive;
        Buffer buffer = new Buffer(spriteDataArchive.getFile(0, 0));
        entryCount = buffer.readUnsignedShort();
        entries = new NetworkedEntity[entryCount];
        // A byte of 1 creates an entry; any other value leaves the slot null. Null slots consume
        // no bytes in any later column.
        for (int i = 0; i < entryCount; i++) {
            if (buffer.readUByte() == 1) {
                entries[i] = new NetworkedEntity();
            }
        }

        // The order of the loops below must match the file's column order, because each loop reads
        // its field for every present entry without tags. With 3 entries of which only 0 and 2 are
        // present, each one-byte column is 2 bytes long.
        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                // Unlike the other flags, flagC is true when the byte is 0.
                entries[i].flagC = buffer.readUByte() == 0;
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].halfSize = buffer.readUByte() == 1;
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].flagH = buffer.readUByte() == 1;
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].blendType = buffer.readSignedByte();
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].blendAmount = buffer.readSignedByte();
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].brightness = buffer.readSignedByte();
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].transparency = buffer.readSignedByte();
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                // The value is read unsigned and narrowed to short, so stored values above 32767
                // come out negative: 40000 becomes -25536.
                entries[i].shortValue = (short) buffer.readUnsignedShort();
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].byteValueC = buffer.readSignedByte();
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].byteValueE = buffer.readSignedByte();
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].flagF = buffer.readUByte() == 1;
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].flagA = buffer.readUByte() == 1;
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].byteValueG = buffer.readSignedByte();
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].flagD = buffer.readUByte() == 1;
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].flagE = buffer.readUByte() == 1;
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].flagG = buffer.readUByte() == 1;
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].intValueA = buffer.readUByte();
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].intValueC = buffer.readInt(104);
            }
        }

        for (int i = 0; i < entryCount; i++) {
            if (entries[i] != null) {
                entries[i].intValueB = buffer.readUByte();
            }
        }
    }

    @Override
    public final int getFlags(byte flag) {
        SpriteSetLoader.getFlagsCalls++;
        if(flag >= 126) {
            return entryCount;
        } else {
            SpriteSetLoader.flagMarker = -15;
            return entryCount;
        }
    }

    @Override
    public final float[] buildNormals(int mask, int id, boolean shadeIfLit, byte shadeSeverly, float modelHeight, int userId) {
        SpriteSetLoader.buildNormalsCalls++;
        if (shadeSeverly > -77) {
            dataArchive = null;
        }
        // entries[id] is dereferenced, so id must be a slot that was present in the table.
        float[] flatterned = loadNode(id, (byte) -109).computeNormals(dataArchive, true, this, userId, entries[id].flagA, mask);
                
        return flatterned;
    }

    @Override
    public final int[] buildIndices(int mask, int indexModifier, boolean uvEnabled, int id, float modelHeight, int userId) {
        // Only the mask -2395 builds indices; any other mask returns null.
        if(mask != -2395) {
            return null;
        } else {
            SpriteSetLoader.buildIndicesCalls++;
            int[] utilizedIndices = loadNode(id, (byte) -124).computeIndices(indexModifier, dataArchive, modelHeight, entries[id].flagA, this,0, userId);
            
            return utilizedIndices;
        }
    }

    @Override
    public final int[] buildVertices(int uHeight, float vHeight, boolean hasLevel, int animationId, int id, int userId) {
        if(userId != -9197) {
            indexArchive = null;
        }
        SpriteSetLoader.buildVerticesCalls++;
        int[] buildVertices = loadNode(id, (byte) -85).computeVertices(hasLevel, this, uHeight, 117, entries[id].flagA, dataArchive, vHeight, animationId);

        return buildVertices;
    }

    @Override
    public final boolean isSupported(int x, int y) {
        SpriteSetLoader.isSupportedCalls++;
        CachedSpriteNode cachedNode = loadNode(y, (byte) -120);
        if (x >= -104) {
            buildVertices(88, -0.33444008F, false, 126, -118, -22);
        }
        // True only when a node exists for y and reports a match against dataArchive.
        if (cachedNode != null && cachedNode.matches(dataArchive, this, 0))
            return true;

        return false;
    }

    @Override
    public final NetworkedEntity createBuffer(int pixelWidth, byte inputMode) {
        SpriteSetLoader.createBufferCalls++;

        if(inputMode != -54) {
            nodeCache = null;
        }

        // Returns the parsed entry itself, or null for a slot whose presence byte was not 1.
        return entries[pixelWidth];
    }

    private final CachedSpriteNode loadNode(int offset, byte flag) {
        SpriteSetLoader.loadNodeCalls++;
        // Nodes are cached by id, so a node held in nodeCache is not parsed again.
        CachedSpriteNode cachedNode = (CachedSpriteNode) nodeCache.get(0, offset);
        if (cachedNode != null)
            return cachedNode;

        byte[] uncompressedBytes = indexArchive.getFileInGroup(0, offset);
        if(flag > -76) {
            this.entryCount = -6;
        }

        // When the archive has no bytes, null is returned and nothing is cached, so a later call
        // asks the archive again.
        if (uncompressedBytes == null)
            return null;

        cachedNode = new CachedSpriteNode(new Buffer(uncompressedBytes));
        nodeCache.put(offset, cachedNode, (byte) 64);

        return cachedNode;
    }

    public static void clearStringCache(int unused) {
        SpriteSetLoader.stringCache = null;
        int ignored = -13 % ((unused + 19) / 59);
    }

    static final boolean matchesFlags(int flags, int shouldReset, int value) {
        SpriteSetLoader.matchesFlagsCalls++;

        if(shouldReset != 0) {
            SpriteSetLoader.clearStringCache(35);
        }

        // The non-short-circuit | runs BitFlags.isFlagSet even when a bit of the mask 458752 is
        // already set. FlagChecker.checkFlags runs only when both tests are false.
        boolean shouldRebuild = (flags & 458752) != 0x0 | BitFlags.isFlagSet(value, flags, (byte) 103);

        if(!shouldRebuild) {
            shouldRebuild |= FlagChecker.checkFlags(value, -2108543543, flags);
        }

        return shouldRebuild;
    }

    /**
     * Holds parsed nodes keyed by id and is built with 256 as its constructor argument.
     */
    private NodeCache2 nodeCache = new NodeCache2(256);

    private ArchiveCache2 indexArchive;
    private ArchiveCache2 dataArchive;
    private NetworkedEntity[] entries;
    private int entryCount;
    static String[] stringCache = new String[200];

    static int loadNodeCalls;
    static int isSupportedCalls = 0;
    static int createBufferCalls = 0;
    static int buildIndicesCalls = 0;
    static int buildVerticesCalls = 0;
    static int buildNormalsCalls = 0;
    static int flagMarker = 0;

    static int getFlagsCalls = 0;

    static int lastLoadedIndex = -1;

    static int matchesFlagsCalls = 0;
    static int unusedCounter = 0;
}
