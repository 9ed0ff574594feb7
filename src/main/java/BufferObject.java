/*
 * Wraps one OpenGL buffer object per instance. A constructor generates a buffer name, binds it
 * through the subclass's bind, fills it with initial data from either a native memory buffer or a
 * byte array, and adds its size to toolkit.bufferBytes. uploadData later rebinds and either
 * overwrites the start of the store or reallocates it to a larger size, and finalize hands the
 * name and final size back to the toolkit. The class also holds static client helpers: a periodic
 * packet flush over every server connection, label formatting and cache-node touching.
 */
import jaggl.OpenGL;

import java.io.IOException;

abstract class BufferObject {
    private int bufferSize;
    private boolean dynamic;
    private int glTarget;
    protected int bufferName;
    static long sentinel = 0L;
    protected GLToolkit toolkit;

    static OutgoingPacket outgoingPacket = new OutgoingPacket(61, 2);
    static int finalizeCount;
    static int updateCount;
    static int tickCount;
    static int labelCount;
    static int cachedNodeCount;


    /**
     * Bumps each connection's idle counter and, once it reaches 50 or force is set, queues and
     * flushes one packet built with the connection's ISAAC cipher; with key 106 the opcode
     * argument is 106 ^ 0x34 = 94.
     */
    static final void flushPendingRequests(byte key, boolean force) {
        tickCount++;
        ViewportState.refresh(-108);
        if (NodeCache2.matchesState(28566, ClientGlobals.gameState)) {
            if (key != 106)
                outgoingPacket = null;
            for (ServerConnection connection : ConnectionHolder.connections) {
                connection.idleCounter++;
                // Returning here ends the whole method, so later connections are not counted on
                // this call and the closing refresh is skipped.
                if (connection.idleCounter < 50 && !force) {
                    return;
                }
                connection.idleCounter = 0;
                if (!connection.closed && connection.stream != null) {
                    DrawableModel.drawableCount++;
                    OutgoingPacketNode packet = IndexCounts.createPacket(HashTableHolder.outgoingPacket, key ^ 0x34, connection.isaacCipher);
                    connection.queuePacket(packet, 119);

                    try {
                        connection.flush(12765);
                    } catch (IOException e) {
                        // A failed flush marks the connection closed, so the check above skips it
                        // on every later pass.
                        connection.closed = true;
                    }
                }
            }
            ViewportState.refresh(-56);
        }
    }


    /**
     * The store only grows: with bufferSize 1024, a 512-byte upload overwrites bytes 0 to 511 and
     * keeps 1024, while a 2048-byte upload reallocates, adds 1024 to toolkit.bufferBytes and sets
     * bufferSize to 2048.
     */
    final void uploadData(int size, byte[] data, byte flags) {
        updateCount++;

        // Binding first makes glTarget refer to this buffer for the GL calls below.
        bind(false);
        @SuppressWarnings("unused") final int check = 114 / ((flags - 80) / 45);

        // grow the buffer only when the new data does not fit
        if (size <= bufferSize)
            OpenGL.glBufferSubDataARBub(glTarget, 0, size, data, 0);
        else {
            OpenGL.glBufferDataARBub(glTarget, size, data, 0, !dynamic ? ((35044)) : ((35040)));
            toolkit.bufferBytes += -bufferSize + size;
            bufferSize = size;
        }
    }

    /**
     * Called from the constructors before the subclass constructor body runs, so implementations
     * must not depend on subclass fields.
     */
    abstract void bind(boolean forceRebind);


    /**
     * Always returns five strings "i: ", each followed by labels[i] when that entry is present; a
     * non-null labels array needs at least five entries, and a null array gives only the prefixes.
     */
    static final String[] formatLabels(int unused, String[] labels) {
        labelCount++;
        String[] formatted = new String[5];

        @SuppressWarnings("unused") final int dummy = 54 / ((unused - 41) / 33);

        for (int i = 0; i < 5; i++) {
            formatted[i] = String.valueOf(i) + ": ";

            if (labels != null && labels[i] != null)
                formatted[i] = String.valueOf(formatted[i]) + labels[i];
        }

        return formatted;
    }


    /**
     * toolkit and glTarget are assigned before bind(false) because bind goes through the toolkit.
     */
    BufferObject(GLToolkit toolkit, int target, jaclib.memory.Buffer buffer, int size, boolean dynamic) {
        this.bufferSize = size;
        this.dynamic = dynamic;
        this.toolkit = toolkit;
        this.glTarget = target;

        // The generated name lands in a shared scratch array, so it is copied into bufferName
        // straight away, before any other generation can overwrite it.
        OpenGL.glGenBuffersARB(1, IdScratch.scratchIds, 0);
        bufferName = IdScratch.scratchIds[0];
        bind(false);
        OpenGL.glBufferDataARBa(target, bufferSize, buffer.getAddress(), dynamic ? ((35040)) : ((35044)));
        toolkit.bufferBytes += bufferSize;
    }


    @Override
    protected final void finalize() throws Throwable {
        finalizeCount++;
        // Passes the current bufferSize, which includes any growth made by uploadData, so the
        // toolkit's byte tally can be reduced by the full amount it was raised.
        toolkit.releaseBuffer(bufferName, (byte) -126, bufferSize);
        super.finalize();
    }

    /**
     * Clears outgoingPacket whatever the argument is.
     */
    public static void resetPacket(int unused) {
        if (unused != 0)
            outgoingPacket = null;
        outgoingPacket = null;
    }


    BufferObject(GLToolkit toolkit, int target, byte[] data, int size, boolean dynamic) {
        this.dynamic = dynamic;
        this.glTarget = target;
        this.toolkit = toolkit;
        this.bufferSize = size;

        OpenGL.glGenBuffersARB(1, IdScratch.scratchIds, 0);
        bufferName = IdScratch.scratchIds[0];
        bind(false);
        OpenGL.glBufferDataARBub(target, bufferSize, data, 0, dynamic ? ((35040)) : ((35044)));
        toolkit.bufferBytes += bufferSize;
    }


    /**
     * low is sign-extended when widened to long, so a negative low fills the upper 32 bits of the
     * key with ones; low 5 and high 2 give key 0x200000005.
     */
    static final void touchCachedNode(int low, int high, byte seed) {
        @SuppressWarnings("unused") final int check = -57 % ((seed - 17) / 45);
        cachedNodeCount++;

        CachedNodeKeyed node = GLDrawableModel.getCachedNode(low | (long) high << 32, 19, -1428737160);
        node.setExpiry(4);
    }
}
