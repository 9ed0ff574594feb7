/**
 * Holds a native handle and implements w natively. On finalization with a nonzero nativeid it
 * queues itself for release.
 */
public class ba extends PacketParser implements NativeResourceInterface {
    protected long nativeid;

    @Override
	protected final void finalize() {
		if (this.nativeid != 0) {
			NativeCleaner.queueRelease(this, -1);
		}
	}

    @Override
	public final native void w(boolean flush);

    ba(NativeContext context) {
    }
}
