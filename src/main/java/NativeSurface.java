/**
 * Wraps a native surface created through native r with the constructor's size; w forwards its flag
 * with nativeid to native va, and finalize queues release while nativeid is nonzero.
 */
public class NativeSurface implements SurfaceTarget, NativeResourceInterface {
    protected long nativeid = 0L;

    private final native void va(long nativeId, boolean enable);

    @Override
    public final void w(boolean enable) {
        this.va(this.nativeid, enable);
    }

    private final native void r(int width, int height);

    NativeSurface(int width, int height) {
        super();
        this.r(width, height);
    }

    @Override
    protected final void finalize() {
        if(this.nativeid != 0L) {
            NativeCleaner.queueRelease(this, -1);
        }
    }
}
