/**
 * Vertex-buffer subclass of BufferObject. It always passes the fixed target 34962 to the base
 * constructor and keeps the vertex size apart from the byte size. bind goes through
 * toolkit.bindBuffer, writeData re-uploads through uploadData and replaces vertexSize, and
 * getOffset reports offset 0. The static helpers look up range labels, step the client game state
 * and manage lookupCache.
 */
public class VertexBuffer extends BufferObject implements BufferLookup {
    private int vertexSize;

    static boolean initialized = false;
    static int lookupCount;
    static int offsetCount;
    static int sizeCount;
    static int bindCount;
    static int writeCount;
    static int stateCount;
    static int stateChangeCount;
    static int bufferNameCount;
    static ResourceCache lookupCache = new ResourceCache(64);


    VertexBuffer(GLToolkit toolkit, int vertexSize, jaclib.memory.Buffer buffer, int byteSize, boolean dynamic) {
        super(toolkit, 34962, buffer, byteSize, dynamic);
        this.vertexSize = vertexSize;
    }

    @Override
    public final long getOffset(int i) {
        if (i != -18611)
            vertexSize = 67;
        offsetCount++;
        return 0L;
    }

    static long orLongs(long a, long b) {
        return a | b;
    }

    /**
     * Returns the node's range text only when the viewport's sampled value lies within the range's
     * minimum and maximum, both inclusive; otherwise it returns null.
     */
    static final String lookupLabel(int p1, int p2) {
        lookupCount++;
        LabelNode node = (LabelNode) BitPackedFlags.table
                .get(p2, true);
        if (node != null) {
            RangeText infoText = node.viewport.getRange(-26596);
            if (infoText != null) {
                double value = node.viewport.sample((byte) 67);
                if (infoText.getMin(-14475) <= value && value <= infoText.getMax(false))
                    return infoText.getValue(true);
            }
        }
        if (p1 >= -107)
            stateCount = -127;
        return null;
    }

    @Override
    final void bind(boolean force) {
        toolkit.bindBuffer((byte) 67, this);
        bindCount++;
        if (force)
            stateCount = 10;
    }

    @Override
    public final int getBufferName(int dummy) {
        if (dummy != 20584)
            lookupCache = null;
        bufferNameCount++;
        return bufferName;
    }

    /**
     * A match between the current and expected state sets state 4; otherwise state 7 moves to 8, 9
     * to 10 and 11 to 12, and any other state is left alone.
     */
    static final void advanceGameState(int expectedState) {
        if (expectedState != ClientGlobals.gameState) {
            if (ClientGlobals.gameState == 7)
                ItemModelBuilder.setGameState(1, 8);
            else if (ClientGlobals.gameState == 9)
                ItemModelBuilder.setGameState(1, 10);
            else if (ClientGlobals.gameState == 11)
                ItemModelBuilder.setGameState(-2 + expectedState, 12);
        } else
            ItemModelBuilder.setGameState(1, 4);
        stateChangeCount++;
    }

    @Override
    public final int getVertexSize(int i) {
        if (i <= 5)
            vertexSize = -59;
        sizeCount++;
        return vertexSize;
    }

    VertexBuffer(GLToolkit toolkit, int vertexSize, byte[] data, int byteSize, boolean dynamic) {
        super(toolkit, 34962, data, byteSize, dynamic);
        this.vertexSize = vertexSize;
    }

    /**
     * Only the argument 64 drops the cache.
     */
    public static void clearCache(int p1) {
        if (p1 == 64)
            lookupCache = null;
    }

    @Override
    public final void writeData(int i, int byteSize, int expectedSize, byte[] data) {
        // byteSize sets how many bytes are uploaded, growing the store when needed; expectedSize
        // always ends up as vertexSize, because the last assignment overrides the one made for
        // other values of i.
        this.uploadData(byteSize, data, (byte) 125);
        if (i != -1752)
            vertexSize = 116;
        writeCount++;
        vertexSize = expectedSize;
    }
}
