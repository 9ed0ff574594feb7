/**
 * Wraps a native buffer: the constructor hands the context and size to native aa, and finalize
 * queues the object with NativeCleaner only while nativeid is nonzero.
 */
public class NativeBuffer extends ResourceNodeBase implements NativeResourceInterface {
    protected long nativeid;

    final native void r();

    @Override
    protected final void finalize() {
        if(this.nativeid != 0L) {
            NativeCleaner.queueRelease(this, -1);
        }
    }

    final native void ga();

    private final native void aa(NativeContext context, int size);

    @Override
    public final native void w(boolean enable);

    NativeBuffer(NativeContext context, int size) {
        super();
        this.aa(context, size);
    }
}
