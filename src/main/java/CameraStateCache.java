/**
 * Looks up a decoded CachedResource for a sender under up to three keys. For each key it checks
 * the shared loadedResources table first. On a miss it reads that key's group from
 * resourceArchive, decodes it and stores the result under the same key. The first hit wins. An
 * empty file ends the search without trying later keys. clearStatics drops this class's own cache
 * and pool. The constructor keeps the offset and length arrays it is given.
 */
public class CameraStateCache extends AbstractCameraState {

    static HashTable cache;
    static int fetchCount;
    static int missCount;
    static int extraCount;
    static int[] pool;
    protected int[] offsets;
    protected int[] lengths;

    // tries the mode key first, then the variant key, then the shared fallback key
    static final CachedResource loadCachedNode(ChatMessageSender sender, int variant, int unusedA, int mode) {
        fetchCount++;

        // ringIndex fills the low 10 bits and mode the bits above. With ringIndex 5 and mode 2 the
        // key is 2053. The table key is shifted left 16, giving 134545408.
        int key = sender.ringIndex | mode << 10;
        CachedResource node = (CachedResource) ResourceCacheNode.loadedResources.get(0, (long) key << 16);
        if (node != null) {
            return node;
        }

        byte[] bytes = ArchiveNode.resourceArchive.getFileInGroup(0, ArchiveNode.resourceArchive.findGroupIndex((byte) -81, key));
        if (bytes != null) {
            // A file of zero or one byte returns null at once: no decode, no caching, and the
            // later keys are skipped.
            if (bytes.length <= 1) {
                return null;
            }
            try {
                node = Player.decodeResource(-20943, bytes);
            } catch (Exception e) {
                // A decode failure is rethrown with the key appended after " S: ", so the failing
                // entry can be identified.
                throw new RuntimeException(new StringBuilder(String.valueOf(e.getMessage())).append(" S: ").append(key).toString());
            }
            node.source = sender;
            ResourceCacheNode.loadedResources.put((long) key << 16, node, (byte) 84);
            return node;
        }

        // The divisor truncates to zero for unusedA from -120 to -54, which throws
        // ArithmeticException. This is reached only after the first key misses.
        int unusedQuotient = -16 / ((unusedA - -87) / 34);

        // Precedence gives ((65536 + variant) << 10) | ringIndex. With variant 3 and ringIndex 5
        // that is 67111941.
        key = 65536 + variant << 10 | sender.ringIndex;
        node = (CachedResource) ResourceCacheNode.loadedResources.get(0, (long) key << 16);
        if (node != null) {
            return node;
        }

        bytes = ArchiveNode.resourceArchive.getFileInGroup(0, ArchiveNode.resourceArchive.findGroupIndex((byte) 40, key));
        if (bytes != null) {
            if (bytes.length <= 1) {
                return null;
            }
            try {
                node = Player.decodeResource(-20943, bytes);
            } catch (Exception e) {
                throw new RuntimeException(new StringBuilder(String.valueOf(e.getMessage())).append(" S: ").append(key).toString());
            }
            node.source = sender;
            ResourceCacheNode.loadedResources.put((long) key << 16, node, (byte) 80);
            return node;
        }

        // 0x3fffc00 sets bits 10 to 25, so every sender's fallback key shares one high part.
        // ringIndex 5 gives 0x3fffc05.
        key = sender.ringIndex | 0x3fffc00;
        node = (CachedResource) ResourceCacheNode.loadedResources.get(0, (long) key << 16);
        if (node != null) {
            return node;
        }

        bytes = ArchiveNode.resourceArchive.getFileInGroup(0, ArchiveNode.resourceArchive.findGroupIndex((byte) 96, key));
        if (bytes != null) {
            if (bytes.length <= 1) {
                return null;
            }
            try {
                node = Player.decodeResource(-20943, bytes);
            } catch (Exception e) {
                throw new RuntimeException(new StringBuilder(String.valueOf(e.getMessage())).append(" S: ").append(key).toString());
            }
            node.source = sender;
            ResourceCacheNode.loadedResources.put((long) key << 16, node, (byte) 72);
            return node;
        }

        return null;
    }

    public static void clearStatics(int i) {
        // Only the exact argument 65536 clears; any other value leaves both statics in place.
        if (i == 65536) {
            cache = null;
            pool = null;
        }
    }

    CameraStateCache(int i, int unusedB, int[] offsets, int[] lengths) {
        // The arrays are stored by reference, so later changes by the caller show through.
        this.offsets = offsets;
        this.lengths = lengths;
    }

    static {
        cache = new HashTable(8);
        missCount = 0;
    }
}
