/*
 * Combines an Ogg stream node that only counts its packets with several unrelated static helpers:
 * cache clearing, tile setting lookup, interface reloading and region drawing. decodePacket and
 * pumpPacket each bump their own counter and call the other when their int argument is at or below
 * a threshold. Static counters record how often each entry point runs. The helpers share
 * tableData, which setTile and clearTable set to null.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

public class IgnoredStreamNode extends Node_OggStream {
    static int[] tableData = new int[2048];
    static int decodeCount2;
    static int reloadCount;
    static int releaseCount;
    static int markRegionCount;
    static int setTileCount;
    static int clearCount;

    /**
     * Empties the model, graphic, texture and plane caches through clear(true). Any i other than
     * -1 also calls clearTable with 43.
     */
    final static void clearCaches(int i) {
        clearCount++;
        ModelCaches.modelCache.clear(true);
        GraphicEntityNode.graphicCache.clear(true);
        TextureCache.textureCache.clear(true);
        GLPlane.planeCache.clear(true);
        if (i != -1)
            clearTable((byte) 43);
    }

    public static void clearTable(byte dummy) {
        if (dummy != 72)
            setTile(-37, -30, -20, 110);
        tableData = null;
    }

    /**
     * Applies the setting stored at settings[y][rotation] with type, falling back to
     * DefaultTileSetting.fallback when that slot is null. Any x other than 2048 first sets
     * tableData to null.
     */
    final static void setTile(int type, int rotation, int y, int x) {
        setTileCount++;
        if (x != 2048)
            tableData = null;
        TileSetting setting
                = TileSettings.settings[y][rotation];
        TileSettingApplier.apply((setting != null
                        ? setting : DefaultTileSetting.fallback),
                type, 7675);
    }

    IgnoredStreamNode(OggStreamState oggstreamstate) {
        super(oggstreamstate);
    }

    @Override
    final void decodePacket(OggPacket oggpacket, int i) {
        decodeCount2++;
        if (i <= 53)
            pumpPacket(53);
    }

    final static void reloadWorld(byte dummy, boolean visible) {
        // This is integer division. (-13 - dummy) / 45 is zero for dummy from -57 to 31, so those
        // values throw ArithmeticException. For example, dummy 40 gives -53 / 45 = -1, and -36 /
        // -1 = 36.
        int divisorCheck = -36 / ((-13 - dummy) / 45);
        reloadCount++;
        if (visible) {
            if (AnimationCache.rootInterfaceId != -1)
                PlayerSync.resetWidgetSlot
                        (true,
                                AnimationCache.rootInterfaceId);
            // Processes every open interface in sharedTable. When processNodeTree has unlinked the
            // current node, the walk restarts from the first entry and stops once the table is
            // empty.
            for (OpenInterfaceNode interfaceNode
                    = ((OpenInterfaceNode)
                    (ModelLoader2.sharedTable.first
                            (-103)));
                 interfaceNode != null;
                 interfaceNode
                         = ((OpenInterfaceNode)
                         (ModelLoader2.sharedTable.next
                                 (-21068)))) {
                if (!interfaceNode.isLinked(1001)) {
                    interfaceNode
                            = ((OpenInterfaceNode)
                            (ModelLoader2.sharedTable.first
                                    (-72)));
                    if (interfaceNode == null)
                        break;
                }
                LinkedNodeProcessor.processNodeTree(-1, interfaceNode, false, true);
            }
            // The old interfaces are processed before the table is replaced by a new 8-slot
            // HashTable. Only after that is the new root id, taken from
            // FileOnDisk.nextRootInterfaceId, set and loaded.
            AnimationCache.rootInterfaceId = -1;
            ModelLoader2.sharedTable = new HashTable(8);
            WidgetArrays.initWidgetArrays((byte) 119);
            AnimationCache.rootInterfaceId = FileOnDisk.nextRootInterfaceId;
            InterfaceRefresher.refresh(true, false);
            ArchiveCache.resetEntries((byte) 7);
            InterfaceLoader.loadRoot(AnimationCache.rootInterfaceId);
        }
        // A redraw is requested whether or not visible is true.
        LayoutFlags.needsRedraw = true;
    }

    @Override
    final void pumpPacket(int i) {
        if (i <= 83)
            decodePacket(null, -37);
        releaseCount++;
    }

    final static void markRegion
            (int x, int y, byte dummy, int level, int width, int height) {
        markRegionCount++;
        if (dummy == 60) {
            // ~x == ~y holds exactly when x == y.
            if (~x == ~y)
                ShapeDrawer.drawUniform
                        ((byte) 62, level, y, width,
                                height);
            else {
                // drawn without clipping only when fully inside the clip bounds
                if ((~(-y + width) <= ~Redwood.clipLeft)
                        && ~(y + width) >= ~Redwood.clipRight
                        && -x + height >= Redwood.clipTop
                        && Redwood.clipBottom >= height + x)
                    FastShapeDrawer.draw
                            (82, width, height, level, y, x);
                else
                    ObjectCache.drawClipped
                            (width, x, y, level, height,
                                    1529412898);
            }
        }
    }
}
