/**
 * Closes an open-interface node when mode is -1. It unlinks the node and refreshes state tied to
 * its interface id. It then recursively closes each kind-3 node in the shared table whose key's
 * upper 16 bits name that interface. setSurface separately records a pending surface.
 */
public class LinkedNodeProcessor {

    protected int anchorX;
    protected int anchorY;
    protected int anchorZ;
    static int processCount = 0;
    protected int sizeHint;
    static int surfaceSetCount = 0;
    static IncomingPacket incomingPacket = new IncomingPacket(50, 2);
    static boolean flagged = false;

    public static void unload(boolean bool) {
        if (bool)
            flagged = false;
        incomingPacket = null;
    }

    static final void processNodeTree(int mode, OpenInterfaceNode node, boolean skipPlane, boolean resetSlot) {
        processCount++;
        if (mode == -1) {
            int zoneId = node.interfaceId;
            int packedKey = (int) node.key;
            node.unlink(1976);

            if (resetSlot)
                PlayerSync.resetWidgetSlot(true, zoneId);

            NodeUtil.forEachNodeWithId(83, zoneId);

            Widget widget = client.getWidget(packedKey, 110);
            if (widget != null)
                RangeOperation.flagRedraw((byte) -46, widget);

            Node_Refresh.reset((byte) 25);

            if (!skipPlane && AnimationCache.cacheIndex != -1)
                Plane.setPlane((byte) -111, 1, AnimationCache.cacheIndex);

            HashTableIterator iterator = new HashTableIterator(ModelLoader2.sharedTable);
            // Each recursive call unlinks its node, so a node found unlinked sends the walk back
            // to the head of the table. Child nodes are always closed with resetSlot true and the
            // same skipPlane.
            for (OpenInterfaceNode current = (OpenInterfaceNode) iterator.first(5); current != null; current = (OpenInterfaceNode) iterator.next(-63)) {
                // restart from the head when the current node was unlinked by the recursion
                if (!current.isLinked(1001)) {
                    current = (OpenInterfaceNode) iterator.first(5);
                    if (current == null)
                        return;
                }

                if (current.kind == 3) {
                    int key = (int) current.key;
                    // For a key of 0x00050003, key >>> 16 is 5, which matches zone 5.
                    if (zoneId == key >>> 16)
                        processNodeTree(mode, current, skipPlane, true);
                }
            }
        }
    }

    static final void setSurface(boolean bool, ArchiveCache2 surface) {
        surfaceSetCount++;
        PendingSurfaceHolder.pendingSurface = surface;
        // Passing true also drops incomingPacket, while flagged keeps its value.
        if (bool)
            unload(false);
    }
}
