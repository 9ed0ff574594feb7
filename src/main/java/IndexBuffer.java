/**
 * Index-buffer subclass of BufferObject. It always passes the fixed target 34963 to the base
 * constructor and keeps its own target argument as indexValue, which getIndexValue returns. bind
 * attaches the buffer through toolkit.attachBuffer; writeData re-uploads through uploadData and
 * records a new indexValue, and getOffset reports that data starts at offset 0. Two static helpers
 * sit alongside: loadSpriteCaches opens five sprite and archive stores as their groups become
 * available, and clearAnimable removes the animable stored on a scene tile.
 */
public class IndexBuffer extends BufferObject implements BufferWriter {
    private int indexValue;
    static int writeCount;
    static int bufferNameCount;
    static int flagCount;
    static int boundCount;
    static int offsetCount;
    static int indexValueCount;
    static int bindCount;



    IndexBuffer(GLToolkit toolkit, int target, byte[] data, int size, boolean dynamic) {
        // The constructor's target argument does not choose the GL target; it is stored as
        // indexValue after the base constructor has already bound and filled the buffer.
        super(toolkit, 34963, data, size, dynamic);
        indexValue = target;
    }

    /**
     * Uploads only when size equals 24668; dataOffset is what uploadData uses as the byte count,
     * and writeOffset becomes the new indexValue.
     */
    @Override
    public final void writeData(byte[] data, int dataOffset, int size, int writeOffset) {
        if (size == 24668) {
            writeCount += 1;
            this.uploadData(dataOffset, data, (byte) 15);
            indexValue = writeOffset;
        }
    }

    @Override
    final void bind(boolean forceUpdate) {
        if (forceUpdate)
            clearAnimable(-106, -69, -72);
        bindCount++;
        toolkit.attachBuffer((byte) 122, this);
    }

    /**
     * Always 0: index data starts at the beginning of the buffer.
     */
    @Override
    public final long getOffset(int unused) {
        if (unused != -23130)
            indexValue = 14;
        offsetCount++;
        return 0L;
    }

    @Override
    public final int getIndexValue(int padding) {
        if (padding != 25544)
            return -68;
        indexValueCount++;
        return indexValue;
    }

    /**
     * Only the argument -116 does any loading; any other value returns true at once. Each missing
     * store is opened once its group has loaded, and stores already set are skipped, so repeated
     * calls finish the remaining ones and return true only when none is still pending.
     */
    static final boolean loadSpriteCaches(byte unused) {
        boundCount++;
        if (unused != -116)
            return true;
        boolean allLoaded = true;

        if (GraphicsToolkit.primaryStore == null) {
            if (SpriteCatalog.archive.ensureGroupLoaded(SpriteGroups.clipCount, (byte) 95))
                GraphicsToolkit.primaryStore = DataStore.openStore(SpriteCatalog.archive, SpriteGroups.clipCount);
            else
                allLoaded = false;
        }

        if (RegionState2.secondaryStore == null) {
            if (!SpriteCatalog.archive.ensureGroupLoaded(MenuOptions.lastOption, (byte) 115))
                allLoaded = false;
            else
                RegionState2.secondaryStore = DataStore.openStore(SpriteCatalog.archive, MenuOptions.lastOption);
        }

        if (ModelStore.tertiaryStore == null) {
            if (SpriteCatalog.archive.ensureGroupLoaded(ParamTable.paramIndex, (byte) 102))
                ModelStore.tertiaryStore = DataStore.openStore(SpriteCatalog.archive, ParamTable.paramIndex);
            else
                allLoaded = false;
        }

        if (LoginSettings.cameraReset == null) {
            // The same ArchiveIds.archiveId group is requested from two archives:
            // ArchiveHolder.archiveCache here and SpriteCatalog.archive below.
            if (!ArchiveHolder.archiveCache.ensureGroupLoaded(ArchiveIds.archiveId, (byte) 91))
                allLoaded = false;
            else
                LoginSettings.cameraReset = LoginSender.decodeRecord((byte) -107, ArchiveIds.archiveId, ArchiveHolder.archiveCache);
        }

        if (RangeText.dataStores == null) {
            if (!SpriteCatalog.archive.ensureGroupLoaded(ArchiveIds.archiveId, (byte) 123))
                allLoaded = false;
            else
                RangeText.dataStores = DataStore.openStores(SpriteCatalog.archive, ArchiveIds.archiveId);
        }

        return allLoaded;
    }

    @Override
    public final int getBufferName(int unused) {
        bufferNameCount++;
        if (unused != 5549)
            flagCount = -122;
        return bufferName;
    }


    /**
     * Looks up the scene tile at [x][y][z] and passes its animable, which may be null, to
     * AnimableRemover before clearing the reference.
     */
    static final void clearAnimable(int x, int y, int z) {
        LocTile reminder = SceneData.locTiles[x][y][z];
        if (reminder != null) {
            AnimableRemover.removeAnimable(reminder.animable);
            if (reminder.animable != null)
                reminder.animable = null;
        }
    }
}
