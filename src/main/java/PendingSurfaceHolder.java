/**
 * Holds one static archive reference, null until something assigns it.
 */
public class PendingSurfaceHolder {
   // Archive handed to LinkedNodeProcessor.setSurface.
   static ArchiveCache2 pendingSurface;
}
