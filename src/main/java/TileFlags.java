/**
 * Stores per-instance members, level, priority and flagged values behind guarded getters. Static
 * tile checks cover a bridge-flag lookup and a movement test gated on global switches, visibility
 * and occlusion. A further helper removes a stream request by key.
 */
public class TileFlags {

    static int isVisibleCount = 0;
    static int clearNodeCount = 0;
    static int isFlaggedCount = 0;
    static int getPriorityCount = 0;
    private int priority;
    static int canMoveCount = 0;
    static int getLevelCount = 0;
    private boolean flagged;
    private int level;
    private boolean members;

    /**
     * Closes the stream and cancels its request before unlinking. A depth of 12 or less triggers
     * one extra call with depth 99, which does not recurse again. The requests are those of
     * RequestTable.requests, whose ids DualCache and ModelLoader hand here.
     */
    static final void clearNodeByKey(int depth, int key) {
        clearNodeCount++;
        Node_StreamRequest node = (Node_StreamRequest) RequestTable.requests.get(key, true);
        // A missing key skips the cleanup but still reaches the depth check.
        if (node != null) {
            node.stream.close(4);
            Node_RequestQueue.cancelRequest(false, node.requestId, node.pending);
            node.unlink(1976);
        }

        if (depth <= 12)
            clearNodeByKey(99, 99);
    }

    static final boolean canMoveTo(int mode, int x, boolean blocked, int y, int plane) {
        canMoveCount++;
        // Every failed gate returns false. A true result needs both switches on, at least 100
        // samples, a visible and unblocked tile, and an occluded quad, and it is counted in
        // moveCount.
        if (Mobile_Entity.enabled && FlagResolver.active) {
            if (OcclusionStats.sampleCount < 100)
                return false;
            if (!client.isTileVisible(x, plane, y, 57))
                return false;
            if (blocked)
                return false;

            // Tile coordinates become world coordinates by shifting by SceneShift.resetCount; a
            // shift of 7 turns an x of 10 into 1280.
            int worldX = x << SceneShift.resetCount;
            int worldY = y << SceneShift.resetCount;

            if (SceneLight.isQuadOccluded(mode, ArchiveCache2.lastPercent, worldY, worldX, 0, PlaneHeights.planes[plane].getTileHeight(-121, x, y), ArchiveCache2.lastPercent)) {
                Node_MoveStats.moveCount++;
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    final boolean isVisible(byte b) {
        // Any other argument overwrites priority with -77 as a side effect.
        if (b != -128)
            priority = -77;
        isFlaggedCount++;
        return flagged;
    }

    final int getLevel(int i) {
        getLevelCount++;

        // Any other argument returns 89 instead of level.
        if (i != -7895)
            return 89;
        return level;
    }

    final int getPriority(int i) {
        // The canMoveTo result is discarded; the call only has side effects, such as its counters.
        if (i > -65)
            canMoveTo(-103, -96, false, 95, -109);
        getPriorityCount++;
        return priority;
    }

    final boolean isMembers(int i) {
        isVisibleCount++;
        if (i > -5)
            return false;
        return members;
    }

    TileFlags(boolean members, int level, int priority, boolean flagged) {
        this.members = members;
        this.priority = priority;
        this.flagged = flagged;
        this.level = level;
    }

    /**
     * A bridge tile: flag 2 on plane 1 lifts the tile's layers one plane up.
     */
    static final boolean isBridge(int x, byte guard, int y) {
        // Only plane 1 is read, so x and y must index within TileFlagStore.tileFlags[1].
        return (TileFlagStore.tileFlags[1][x][y] & 2) != 0;
    }
}
