/*
 * Holds three separate pieces. Instances track an emitter on a VertexGroup: the constructor takes
 * its definition and mode, and refresh copies the group's source and origin coordinates, rotating
 * the definition's velocity when the group has a rotation. readNpcUpdates decodes the movement
 * bits of a server packet for every locally tracked NPC, rebuilding
 * SocketConnector.localNpcIndices and queuing NPCs for removal or further update. resetDisplay
 * detaches the canvas listener and renderer and, when asked, attaches new ones.
 */
import java.awt.Color;

public class ProjectileCachedNode extends CachedNode {

    static ArchiveCache2 archiveCache;

    static int[][] neighbourTable = {{0, 1, 2, 3}, {1, -1, -1, 0}, {-1, 2, -1, 0}, {-1, 0, -1, 2}, {0, 1, -1, 2}, {1, 2, -1, 0}, {-1, 4, -1, 1}, {-1, 3, 4, -1}, {-1, 0, 2, -1}, {-1, -1, 2, 0}, {0, 2, 5, 3}, {0, -1, 6, -1}, {0, 1, 2, 3}};

    protected int originX;
    protected int originY;
    protected int originZ;

    static int refreshCallCount;

    protected ProjectileDefinition projectileDefinition;

    protected int sourceX;
    protected int sourceY;

    static boolean initialized = false;

    protected VertexGroup vertexGroup;

    /** The emitter's mode; mode 1 nodes are also registered in AnimableRegistry.groupNodes. */
    protected StateHolder stateHolder;

    static RectangleFiller rectangle = new RectangleFiller("WTI", "office", "_wti", 5);

    static int readUpdatesCallCount;

    static int resetCallCount;

    // =========================================================================
    // Methods
    // =========================================================================

    final void refresh(byte b) {
        sourceX = vertexGroup.sourceX;
        sourceY = vertexGroup.sourceY;
        refreshCallCount++;
        int i = -126 % ((-73 - b) / 53);
        originX = vertexGroup.originX;
        // transformPoint writes into the shared VectorBuffer.output, which is read straight
        // afterwards; only its x and z components are kept.
        if (vertexGroup.rotation != null) {
            vertexGroup.rotation.transformPoint(projectileDefinition.velocityX,
                                                  (projectileDefinition
                                                       .velocityY),
                                                  projectileDefinition.velocityZ,
                                                  VectorBuffer.output);
            originY = VectorBuffer.output[0];
            originZ = VectorBuffer.output[2];
        } else {
            // Without a rotation the raw velocity is used, so originY takes velocityX just as in
            // the rotated case it takes output[0].
            originY = projectileDefinition.velocityX;
            originZ = projectileDefinition.velocityZ;
        }
    }

    // Reads the movement bits for every locally tracked NPC
    static final void readNpcUpdates(int i) {
        readUpdatesCallCount++;
        PacketBuffer packetBuffer
            = SessionHandler.connection.packetBuffer;
        // Everything below is read bit by bit: 8 bits of count, then per NPC a 1-bit flag and, if
        // set, a 2-bit move type.
        packetBuffer.initBitAccess();
        int count = packetBuffer.readBits(8);
        // NPCs past the new count are dropped: with 5 tracked and count 3, the entries at indices
        // 3 and 4 are added to the removal list.
        if (count < LayoutState2.localNpcCount) {
            for (int index = count; ~LayoutState2.localNpcCount < ~index;
                    index++) {
                MathLookup.removedNpcIndices[RemovalTracker.removedNpcCount++]
                    = SocketConnector.localNpcIndices[index];
            }
        }
        // The packet may keep or drop NPCs here but never add them, so a larger count aborts.
        if (~LayoutState2.localNpcCount > ~count)
            throw new RuntimeException("gnpov1");
        // The local list is rebuilt in place; index only ever runs ahead of localNpcCount, so
        // unread entries are never overwritten.
        LayoutState2.localNpcCount = 0;
        for (int index = 0; ~count < ~index; index++) {
            int npcIndex = SocketConnector.localNpcIndices[index];
            Npc npc
                = ((NpcNode)
                   (NpcTableHolder.npcTable.get(npcIndex, true)))
                      .linkedNpc;
            int needsUpdate = packetBuffer.readBits(1);
            // Flag 0: the NPC stays, with no movement and no further update.
            if (needsUpdate == 0) {
                SocketConnector.localNpcIndices[LayoutState2.localNpcCount++]
                    = npcIndex;
                npc.lastActiveCycle = Texture3D.tickCounter;
            } else {
                int moveType = packetBuffer.readBits(2);
                // Type 0: stays in place but is queued for an update.
                if (~moveType == -1) {
                    SocketConnector.localNpcIndices[LayoutState2.localNpcCount++]
                        = npcIndex;
                    npc.lastActiveCycle = Texture3D.tickCounter;
                    FetchCacheB.npcUpdateIndices[(NpcMaskNode.npcUpdateCount++)]
                        = npcIndex;
                } else if (moveType == 1) {
                    SocketConnector.localNpcIndices[LayoutState2.localNpcCount++]
                        = npcIndex;
                    npc.lastActiveCycle = Texture3D.tickCounter;
                    // Type 1: one 3-bit direction, then a bit saying whether the NPC is also
                    // queued for an update.
                    int direction = packetBuffer.readBits(3);
                    npc.step(direction, 2, 1);
                    int updateFlag = packetBuffer.readBits(1);
                    if (updateFlag == 1)
                        FetchCacheB.npcUpdateIndices[(NpcMaskNode.npcUpdateCount++)]
                            = npcIndex;
                } else if (moveType == 2) {
                    SocketConnector.localNpcIndices[LayoutState2.localNpcCount++]
                        = npcIndex;
                    npc.lastActiveCycle = Texture3D.tickCounter;
                    // Type 2: a bit chooses two 3-bit directions or a single one, each passed to
                    // step with a different last argument, followed by the same update bit.
                    if (packetBuffer.readBits(1) == 1) {
                        int firstDirection = packetBuffer.readBits(3);
                        npc.step(firstDirection, 2, 2);
                        int secondDirection = packetBuffer.readBits(3);
                        npc.step(secondDirection, 2, 2);
                    } else {
                        int direction = packetBuffer.readBits(3);
                        npc.step(direction, 2, 0);
                    }
                    int updateFlag = packetBuffer.readBits(1);
                    if (updateFlag == 1)
                        FetchCacheB.npcUpdateIndices[(NpcMaskNode.npcUpdateCount++)]
                            = npcIndex;
                } else if (moveType == 3)
                    MathLookup.removedNpcIndices[RemovalTracker.removedNpcCount++] = npcIndex;
            }
        }
        int remainder = 16 % ((i - 51) / 46);
    }

    public static void releaseStatics(int i) {
        neighbourTable = null;
        rectangle = null;
        // Any argument other than 3 also runs resetDisplay(true).
        if (i != 3)
            resetDisplay(true);
        archiveCache = null;
    }

    static final void resetDisplay(boolean reset) {
        resetCallCount++;
        // The old listener and renderer are removed before the canvas is prepared and given a
        // black background.
        ListenerState.canvasListener.remove(true);
        RendererState.canvasRenderer.setLevel(-6457);
        Node_TextureOp_PerlinNoise.client.prepareCanvas((byte) -84);
        GameInputStream.canvas.setBackground(Color.black);
        // With reset true, the listener and renderer are only removed. With false, new ones are
        // attached to the new canvas, with its focus listener (ClientEvents, for the focus
        // packet), and Clock2.state is set to -1.
        if (!reset) {
            Clock2.state = -1;
            ListenerState.canvasListener = SceneData.createListener(GameInputStream.canvas, true);
            GameInputStream.canvas.addFocusListener(new ClientEvents());
            RendererState.canvasRenderer = ItemModelBuilder.createRenderer(GameInputStream.canvas, true, (byte) 74);
        }
    }

    // =========================================================================
    // Constructor
    // =========================================================================

    ProjectileCachedNode(VertexGroup vertexGroup,
                     EntityNodeSystem entityNode) {
        this.vertexGroup = vertexGroup;
        projectileDefinition = this.vertexGroup.getDefinition(true);
        stateHolder = this.vertexGroup.getMode(true);
        // Computes the coordinates at once so the fields are valid as soon as the node exists.
        this.refresh((byte) -127);
    }
}
