/**
 * Declares abstract lookup, byte read, archive and update operations for subclasses plus static
 * helpers. clearEntityFlags drops an entity's animable, deactivates each slot and, while holding
 * the shared scratch cache lock, queues the entity for reuse by slot count; isAsciiLetter tests
 * for letters only when given check -51.
 */
abstract class EntityPool {
    static ErrorHolder errorHolder;
    static int spareCounter;
    static int clearEntityCalls;
    static int letterCheckCalls;

    abstract int lookupIndex(int key, int slot);

    static final void clearEntityFlags(PooledEntityNode entity, int value) {
        entity.animable = null;
        clearEntityCalls++;
        int count = entity.slots.length;
        for (int index = 0; index < count; index++)
            entity.slots[index].active = false;
        synchronized (RegionStateSub.scratchCaches) {
            // ~a < ~b means a > b, so the entity is queued only when its slot count indexes a
            // cache list, and each list is capped at 200 entries.
            if (~RegionStateSub.scratchCaches.length < ~count && PoolCounts.counts[count] < 200) {
                RegionStateSub.scratchCaches[count].addLast(entity, 0);
                PoolCounts.counts[count]++;
            }
            int unusedRatio = -63 / ((value - 24) / 35);
        }
    }

    public EntityPool() {
    }

    public static void clearSharedTable(int seed) {
        errorHolder = null;
        int probe = 122 % ((-24 - seed) / 51);
    }

    abstract byte[] readBytes(int index, byte check);

    static final boolean isAsciiLetter(char c, byte check) {
        if (check != -51)
            return false;
        letterCheckCalls++;
        if (c >= 65 && c <= 90 || c >= 97 && c <= 122)
            return true;
        return false;
    }

    abstract Archive getArchive(int i);

    abstract void updateEntry(int index, int value);
}
