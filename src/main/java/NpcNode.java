/**
 * Links one Npc to a list node and keeps a shared 15 by 13 boolean table of movement masks.
 * clearTables empties the camera cache, counts its calls, and clears the mask table when its
 * argument is 3 or less.
 */
public class NpcNode extends Node {

    // Static counters
    static int classCallCount;
    static int defaultTargetId = -1;
    /**
     * Rows 0 and 13 are all true and rows 12 and 14 are all false; the other rows mix both values.
     */
    static boolean[][] movementMasks = new boolean[][]{
        {true, true, true, true, true, true, true, true, true, true, true, true, true},
        {true, true, true, false, false, false, true, true, false, false, false, false, true},
        {true, false, false, false, false, true, true, true, false, false, false, false, false},
        {false, false, true, true, true, true, false, false, false, false, false, false, false},
        {true, true, true, true, true, true, false, false, false, false, false, false, false},
        {true, true, true, false, false, true, true, true, false, false, false, false, false},
        {true, true, false, false, false, true, true, true, false, false, false, false, true},
        {true, true, false, false, false, false, false, true, false, false, false, false, false},
        {false, true, true, true, true, true, true, true, false, false, false, false, false},
        {true, false, false, false, true, true, true, true, true, true, false, false, false},
        {true, true, true, true, true, false, false, false, true, true, false, false, false},
        {true, true, true, false, false, false, false, false, false, false, true, true, false},
        {false, false, false, false, false, false, false, false, false, false, false, false, false},
        {true, true, true, true, true, true, true, true, true, true, true, true, true},
        {false, false, false, false, false, false, false, false, false, false, false, false, false}
    };

    // NpcNode specific fields
    protected Npc linkedNpc;

    static final void clearTables(byte check) {
        AbstractCameraState.cameraCache.clear(-121);
        if (check <= 3) {
            clearMovementMasks(-36);
        }
        classCallCount++;
    }

    public static void clearMovementMasks(int check) {
        int unused = -101 % ((check - -22) / 45);
        // After this the table is null, so any later read of movementMasks fails until it is
        // reassigned.
        movementMasks = null;
    }

    NpcNode(Npc npc) {
        this.linkedNpc = npc;
    }
}
