/**
 * Holds a shared, reused cached model instance and the hover event id as static state.
 */
public class HoverIcon {
   // The one CachedModel that ObjectDefinition.getCachedModel fills and returns.
   static CachedModel sharedCachedModel = new CachedModel();
   // Event run while the pointer is over an icon (CameraStateImpl).
   static int hoverEvent;
}
