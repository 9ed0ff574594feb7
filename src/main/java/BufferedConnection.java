/*
 * Wraps a socket so that callers copy outgoing bytes into a ring buffer and a separate writer
 * thread sends them, while reads go straight to the input stream. queueBytes fills the buffer
 * under the object's monitor, starts the writer through signLink.startThread on first use and
 * wakes it with notifyAll. run waits while the buffer is empty, writes each contiguous chunk and
 * flushes once it catches up. A write failure in the thread only sets writeError, which the next
 * queueBytes or checkError turns into an IOException. close marks the connection closed, wakes the
 * writer and joins it, and the writer then closes both streams and the socket.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class BufferedConnection implements Runnable {
    private byte[] buffer;
    static int checkErrorCallCount;
    static AudioRotation audioRotation;
    /**
     * Next index the writer thread sends from; it chases writePosition, and the two being equal
     * means the buffer is empty.
     */
    private int readPosition = 0;
    private OutputStream outputStream;
    /**
     * Set by the writer thread when a write or flush fails; cleared and rethrown by queueBytes or
     * checkError.
     */
    private boolean writeError;
    private Socket socket;
    static ConnectionContext connectionContext;
    // The NPC types (NpcLoader).
    static NpcLoader npcDefinitions;
    private int bufferSize;
    static int unusedCounter;
    static int availableCallCount;
    static int finalizeCallCount;
    static int closeCallCount;
    /**
     * Handle for the writer thread, created on the first queued write; null until then and again
     * after close.
     */
    private CacheTable cacheTable;
    static int writeCallCount;
    static int readByteCallCount;
    private InputStream inputStream;
    static int runCallCount;
    private SignLink signLink;
    private boolean closed = false;
    static int sortCallCount;
    private int writePosition;
    static boolean unusedFlag = false;
    static int readFullyCallCount;
    static int initCallCount;

    // Copies bytes into the ring buffer; the writer thread sends them to the socket
    final void queueBytes(int offset, int mode, byte[] data, int length) throws IOException {
        writeCallCount++;
        if (!closed) {
            if (writeError) {
                writeError = false;
                throw new IOException();
            }
            if (buffer == null)
                buffer = new byte[bufferSize];
            synchronized (this) {
                for (int index = 0; length > index; index++) {
                    buffer[writePosition] = data[index + offset];
                    writePosition = (1 + writePosition) % bufferSize;
                    // Rejects the byte that would bring the writer within 100 bytes behind the
                    // reader: with bufferSize 5000 and readPosition 0, reaching writePosition 4900
                    // throws, so queued data that has not been sent is never overwritten.
                    if (~((bufferSize + readPosition + -100) % bufferSize) == ~writePosition)
                        throw new IOException();
                }
                if (cacheTable == null)
                    cacheTable = signLink.startThread(this, false, 3);
                // Wakes the writer thread if it is blocked in wait() on an empty buffer.
                notifyAll();
                if (mode != 1)
                    bufferSize = -18;
            }
        }
    }

    final void initStreams(int i) {
        initCallCount++;
        if (!closed) {
            inputStream = new DummyInputStream();
            outputStream = new DummyOutputStream();
            if (i != -1)
                outputStream = null;
        }
    }

    public static void resetStatics(int i) {
        connectionContext = null;
        audioRotation = null;
        if (i != -27431)
            audioRotation = null;
    }

    final void close(int i) {
        closeCallCount++;
        if (!closed) {
            synchronized (this) {
                closed = true;
                notifyAll();
            }
            if (cacheTable != null) {
                // Polls every millisecond while the thread start is still pending, then joins only
                // when status 1 reports that result holds the started thread.
                while (cacheTable.status == 0)
                    CameraReset2.pause(1L, -95);
                if (cacheTable.status == 1)
                    try {
                        ((Thread) cacheTable.result).join();
                    } catch (InterruptedException e) {
                    }
            }
            cacheTable = null;
            if (i != -2)
                socket = null;
        }
    }

    final void readFully(int offset, byte[] buffer, int length, int guard) throws IOException {
        readFullyCallCount++;
        if (!closed) {
            if (guard != 24322)
                run();
            int count;
            for (; length > 0; length -= count) {
                count = inputStream.read(buffer, offset, length);
                // A read that returns 0 or -1 ends the loop with EOFException, since the requested
                // length can no longer be filled.
                if (~count >= -1)
                    throw new EOFException();
                offset += count;
            }
        }
    }

    @Override
    protected final void finalize() {
        close(-2);
        finalizeCallCount++;
    }

    // Writer thread: drains the ring buffer to the socket until closed
    @Override
    public final void run() {
        try {
            for (;;) {
                int start;
                int count;
                synchronized (this) {
                    // Equal positions mean nothing is queued; the writer leaves only when closed,
                    // otherwise it waits and then recomputes from the positions, which may still
                    // be equal after a close wakes it, giving a zero count that skips the write.
                    if (~writePosition == ~readPosition) {
                        if (closed)
                            break;
                        try {
                            wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    start = readPosition;
                    // When the data wraps past the array end, only the tail is sent now:
                    // readPosition 4990, writePosition 10 and bufferSize 5000 give 10 bytes here
                    // and the other 10 on the next pass.
                    if (writePosition < readPosition)
                        count = bufferSize - readPosition;
                    else
                        count = -readPosition + writePosition;
                }
                if (~count < -1) {
                    try {
                        outputStream.write(buffer, start, count);
                    } catch (IOException e) {
                        writeError = true;
                    }
                    readPosition = (readPosition + count) % bufferSize;
                    try {
                        // Flushes only once every queued byte has been written, so several chunks
                        // go out in one flush.
                        if (~readPosition == ~writePosition)
                            outputStream.flush();
                    } catch (IOException e) {
                        writeError = true;
                    }
                }
            }
            // Reached after the loop breaks on close: the writer thread shuts down the streams and
            // the socket.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
            }
            buffer = null;
        } catch (Exception exception) {
            GroundItemNode.reportError(1, null, exception);
        }
        runCallCount++;
    }

    static final void sortKeyedObjects(long[] keys, Object[] values, int i) {
        sortCallCount++;
        int quotient = -75 / ((41 + i) / 45);
        PacketRegistry.quickSortParallel(keys.length - 1, values, 0, keys, 1116);
    }

    final int readByte(int i) throws IOException {
        readByteCallCount++;
        if (i != 0)
            return -15;
        if (closed)
            return 0;
        return inputStream.read();
    }

    final int available(int i) throws IOException {
        availableCallCount++;
        if (i != 0)
            bufferSize = 125;
        if (closed)
            return 0;
        return inputStream.available();
    }

    final void checkError(byte i) throws IOException {
        checkErrorCallCount++;
        if (!closed) {
            if (i != 23)
                finalize();
            // Reports a failure recorded by the writer thread once, then clears it.
            if (writeError) {
                writeError = false;
                throw new IOException();
            }
        }
    }

    BufferedConnection(Socket socket, SignLink signLink, int bufferSize) throws IOException {
        writeError = false;
        writePosition = 0;
        this.socket = socket;
        this.signLink = signLink;
        // Blocking reads give up after 30 seconds, and TCP_NODELAY disables Nagle's algorithm so
        // small writes are sent at once.
        this.socket.setSoTimeout(30000);
        this.socket.setTcpNoDelay(true);
        inputStream = this.socket.getInputStream();
        outputStream = this.socket.getOutputStream();
        this.bufferSize = bufferSize;
    }
}
