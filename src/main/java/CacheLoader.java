/**
 * Caches decoded ParamsCachedNode entries in a 256-entry ResourceCache in front of index 26 of an
 * ArchiveCache2. Static helpers turn preferences into loader flags, draw the root interface at the
 * pointer and read the friends and ignore lists. getCachedNode reads and decodes the archive only
 * on a cache miss, and removeEntry, clearEntries and flushCache age or clear that same cache.
 * Every resourceCache access here runs inside synchronized (resourceCache), and each method bumps
 * its own static counter.
 */
public class CacheLoader {
    static int removeCount;
    static String[] stringArray = new String[100];
    // Names on the ignore list; IgnoreList.ignoreCount of them are set.
    static String[] ignoreNames = new String[100];
    static int halfWidth;
    static int statusCode;
    static int clearCount;
    private ArchiveCache2 archiveCache;
    private ResourceCache resourceCache = new ResourceCache(256);
    static int updateCount;
    static int getCount;
    static IncomingPacket incomingPacket = new IncomingPacket(76, -1);
    static int tooltipCount;
    static int pendingFlag;
    static int putCount;

    /**
     * Builds one flag word from the preferences and passes it to each loader and settings call
     * below, then advances the game state; detail value 1 with effect value 0 gives 0x37 | 0x40 =
     * 0x77.
     */
    static final void updateStateFlags(int check) {
	updateCount++;
	int flags = 0;
	int guard = -3 % ((58 + check) / 48);
	if (PreferencesNode.preferences.detailSetting.getDetailValue(480102311) == 1) {
	    flags |= 0x1;
	    flags |= 0x10;
	    flags |= 0x20;
	    flags |= 0x2;
	    flags |= 0x4;
	}
	// ~v == -1 holds only for v == 0, so 0x40 is set when the effect value is 0.
	if (~(PreferencesNode.preferences.effectSetting.getEffectValue(480102311) != 0 ? 1 : 0) == -1)
	    flags |= 0x40;
	ModelSettings.applyFlags(flags, 1);
	PacketBuffer.objectDefinitionLoader.setSizeLevel(0, flags);
	StandardSprite.itemLoader.setDisplayLevel(flags, (byte) 110);
	BufferedConnection.npcDefinitions.setNpcFlags(flags);
	AudioPan.definitionLoader.setEffectFlags(flags, -24129);
	ParticleSettings.applyParticleFlags(74, flags);
	RenderableTileHandler_Plain.flushRenderState(-106, flags);
	GroundSettings.applyGroundFlags(flags, 2);
	AnimableAnimator.applyAnimationFlags((byte) 77, flags);
	VertexBuffer.advanceGameState(3);
    }

    final void removeEntry(int check, int value) {
	if (check != 1)
	    resourceCache = null;
	// Aging runs under the cache lock, so it never overlaps a lookup or put in getCachedNode.
	synchronized (resourceCache) {
	    resourceCache.ageEntries(value, check + 21532);
	}
	putCount++;
    }

    /**
     * Returns the entry for id, decoding it from the archive on a cache miss. A missing file still
     * yields a default ParamsCachedNode, which is cached like a decoded one.
     */
    final ParamsCachedNode getCachedNode(int id, byte check) {
	getCount++;
	if (check != -57)
	    updateStateFlags(20);
	ParamsCachedNode node;
	synchronized (resourceCache) {
	    node = (ParamsCachedNode) resourceCache.getCached(false, id);
	}
	if (node != null)
	    return node;
	byte[] data;
	// The archive read holds archiveCache's lock, not resourceCache's, so other lookups are not
	// blocked while the file is fetched.
	synchronized (archiveCache) {
	    data = archiveCache.getFile(26, id);
	}
	node = new ParamsCachedNode();
	if (data != null)
	    node.read(-1, new Buffer(data));
	synchronized (resourceCache) {
	    resourceCache.put(id, 125, node);
	}
	return node;
    }

    static final void drawTooltip(byte check) {
	tooltipCount++;
	if (AnimationCache.rootInterfaceId != -1) {
	    int mouseX = RendererState.canvasRenderer.getState(92);
	    if (check < 51)
		pendingFlag = 65;
	    int mouseY = RendererState.canvasRenderer.getCount(true);
	    // When getNextNode returns a click, its position replaces the pointer position read from
	    // canvasRenderer.
	    MouseEvent click = (MouseEvent) (MouseClickQueue.clicks.getNextNode((byte) -84));
	    if (click != null) {
		mouseX = click.getX(8);
		mouseY = click.getY(1);
	    }
	    int offsetX = 0;
	    int offsetY = 0;
	    if (ConfigFlags.useStatus) {
		offsetX = GameStateManager.getStatus(0);
		offsetY = IndexCounts.getOffsetY(0);
	    }
	    // x - -y is x + y, so two of these arguments are offsetY + screenHeight and offsetX +
	    // screenWidth.
	    RequestCachedNode.renderWidget(offsetY + mouseY, offsetX, mouseY, mouseX, offsetX, offsetY, offsetY - -SpriteCatalog.screenHeight, mouseX + offsetX, offsetX - -SpriteCatalog.screenWidth, false, offsetY, AnimationCache.rootInterfaceId);
	    if (SocketConnector.focusedWidget != null)
		CameraStateImpl.updateViewAndOverlays(-1, offsetY + mouseY, mouseX - -offsetX);
	}
    }

    /**
     * The lists packet (AbstractRenderer.incomingPacket, PacketParser.handlePacket) writes both
     * lists. The code names no layout; the stand-in server's (stubs/server/Social) and this
     * reader's: the friend count (1 byte), then per friend the name and the former name (a 0 byte
     * for none, Buffer.readStringNullable); then the ignore count and its names alike. The lists
     * then show on the console.
     */
    static final void readLists(PacketBuffer buffer) {
        StringBuilder line = new StringBuilder("Friends:");
        // Each count is one unsigned byte, 0 to 255, and is stored in its shared count field
        // before the names are read.
        SeekableFile.entryCount = buffer.readUByte();
        for (int i = 0; i < SeekableFile.entryCount; i++) {
            line.append(' ').append(EntityNode_List.entryNames[i] = buffer.readString());
            SpriteSetLoader.previousNames[i] = buffer.readStringNullable(58);
        }
        line.append("; ignored:");
        IgnoreList.ignoreCount = buffer.readUByte();
        for (int i = 0; i < IgnoreList.ignoreCount; i++) {
            // ignoreNames has 100 slots, so the ignore count must stay at or below 100. Former
            // names are stored but only current names are printed, e.g. "Friends: a b; ignored:
            // c".
            line.append(' ').append(CacheLoader.ignoreNames[i] = buffer.readString());
            CameraTileX.ignoreFormerNames[i] = buffer.readStringNullable(58);
        }
        Node_Console.print(line.toString());
    }

    public static void clearStatics(int i) {
        if (i != 32)
            clearStatics(-7);
        incomingPacket = null;
        stringArray = null;
    }

    final void clearEntries(int check) {
	if (check != -29881)
	    archiveCache = null;
	synchronized (resourceCache) {
	    // With check -29881 this passes -29881 ^ 0x74d3 = -108.
	    resourceCache.clearPersistent(check ^ 0x74d3);
	}
	removeCount++;
    }

    final void flushCache(int i) {
	clearCount++;
	synchronized (resourceCache) {
	    // The counter and the lock apply on every call, but only i == -31394 clears the cache.
	    if (i == -31394)
		resourceCache.clear(true);
	}
    }

    CacheLoader(SceneSettings sceneSettings, int i, ArchiveCache2 archiveCache) {
	// Queries index 26, the same index getCachedNode reads its entries from.
	archiveCache.getFileCount((byte) -82, 26);
	this.archiveCache = archiveCache;
    }
}
