/**
 * Loads and holds the animation frame sets of one frame archive, built lazily by loadEntries,
 * which callers poll until it returns true. The file bytes are copied out of
 * FrameArchiveNode.frameArchive first, then every file's base id must be loaded in
 * BaseArchiveNode.baseArchive before AnimFrameSet objects are built, and files that share a base
 * share one FrameBaseNode. isReady, isSolid and isEnabled read per-frame-set flags and rely on
 * loadEntries having succeeded.
 */
public class FrameSetCachedNode extends CachedNode {

    static int isEnabledCallCount;
    static int isSolidCallCount;
    static int isReadyCallCount;
    static int loadCallCount;
    static int unusedCounter = 0;

    private byte[][] archiveData;
    private int archiveId;

    protected AnimFrameSet[] frameSets;

    // =========================================================================
    // Methods
    // =========================================================================

    final boolean isReady(boolean flag, int i) {
        isReadyCallCount++;
        // With flag false the answer is true without touching frameSets.
        if (!flag)
            return true;
        return frameSets[i].hasType5;
    }

    final boolean isSolid(byte b, int i) {
        if (b != -72)
            isEnabled(116, (byte) 124);
        isSolidCallCount++;
        return frameSets[i].hasType7;
    }

    // Loads the archive files, waits for their bases, then builds the frame sets
    final boolean loadEntries(byte b) {
        loadCallCount++;
        if (frameSets != null)
            return true;
        // The copied bytes survive failed polls, so the frame archive is read once while waiting
        // on bases.
        if (archiveData == null) {
            synchronized (FrameArchiveNode.frameArchive) {
                if (!FrameArchiveNode.frameArchive.hasFile(archiveId, 2838))
                    return false;
                int[] fileIds = (FrameArchiveNode.frameArchive
                                     .getFileIds((byte) -107, archiveId));
                archiveData = new byte[fileIds.length][];
                for (int i = 0; ~i > ~fileIds.length; i++) {
                    archiveData[i] = (FrameArchiveNode.frameArchive.getFile
                                      (archiveId, fileIds[i]));
                }
            }
        }
        boolean allLoaded = true;
        // Uses &= instead of returning at the first miss, so each base id reaches
        // ensureGroupLoaded on every poll.
        for (int i = 0; i < archiveData.length; i++) {
            byte[] data = archiveData[i];
            Buffer buffer = new Buffer(data);
            // Each frame file stores its base id as an unsigned short starting at byte 1.
            buffer.position = 1;
            int baseId = buffer.readUnsignedShort();
            synchronized (BaseArchiveNode.baseArchive) {
                allLoaded &= BaseArchiveNode.baseArchive.ensureGroupLoaded(baseId,
                                         (byte) 110);
            }
        }
        if (!allLoaded)
            return false;
        if (b < 21)
            isReady(false, -62);
        NodeList nodeList = new NodeList();
        int[] fileIds;
        synchronized (FrameArchiveNode.frameArchive) {
            int i = (FrameArchiveNode.frameArchive.getFileCount
                     ((byte) -82, archiveId));
            // Sized by the file count and filled by file id, so each id must be below that count.
            frameSets = new AnimFrameSet[i];
            fileIds = (FrameArchiveNode.frameArchive.getFileIds((byte) -23, archiveId));
        }
        for (int i = 0; ~fileIds.length < ~i; i++) {
            byte[] data = archiveData[i];
            Buffer buffer = new Buffer(data);
            buffer.position = 1;
            int baseId = buffer.readUnsignedShort();
            FrameBaseNode base = null;
            // Linear search of the bases built during this call; a match is reused instead of
            // decoding the base file again.
            for (FrameBaseNode candidate = (FrameBaseNode) (nodeList.getNextNode((byte) -84));
                    null != candidate;
                    candidate = ((FrameBaseNode)
                                    (nodeList.getPreviousCursor((byte) 97)))) {
                if (~candidate.id == ~baseId) {
                    base = candidate;
                    break;
                }
            }
            if (null == base) {
                synchronized (BaseArchiveNode.baseArchive) {
                    base
                        = (new FrameBaseNode
                           (baseId, (BaseArchiveNode.baseArchive
                                       .getFileInGroup(0, baseId))));
                }
                nodeList.pushTail(base, 0);
            }
            frameSets[fileIds[i]] = new AnimFrameSet(data, base);
        }
        // Drops the raw bytes; frameSets now being non-null makes later calls return true at once.
        archiveData = null;
        return true;
    }

    final boolean isEnabled(int i, byte b) {
        if (b != 61)
            return false;
        isEnabledCallCount++;
        return frameSets[i].hasType8To10;
    }

    // =========================================================================
    // Constructor
    // =========================================================================

    FrameSetCachedNode(int i) {
        archiveId = i;
    }
}
