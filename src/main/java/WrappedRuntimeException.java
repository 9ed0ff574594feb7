/**
 * A RuntimeException that keeps its own cause and message fields instead of passing them to the
 * superclass. Its class loader builds a shared TextureSource, and clearStatics drops both static
 * caches.
 */
public class WrappedRuntimeException extends RuntimeException {

    protected String message;
    static int unusedCount;
    protected Throwable cause;
    static long lastTime;
    static TextureSource textureSource;
    static boolean enabled = false;
    static ArchiveCache2 archiveCache;

    static {
        textureSource = new TextureSource(4);
    }

    WrappedRuntimeException(Throwable cause, String message) {
        this.cause = cause;
        this.message = message;
    }

    public static void clearStatics(int value) {
        archiveCache = null;
        textureSource = null;
        if (value != -5740)
            archiveCache = null;
    }
}
