/**
 * Base for cache requests whose payload arrives later. Subclasses supply getProgress and getData,
 * and every instance starts pending from the constructor. Static state holds a shared outgoing
 * packet and a pending node list, and renderWidget opens a widget group, preferring an override
 * widget.
 */
abstract class RequestCachedNode extends CachedNode {
   static int counter;

   abstract int getProgress(boolean flag);

   abstract byte[] getData(boolean flag);

   /**
    * volatile, so a clear made by one thread is seen by readers on another; subclasses refuse data
    * while it is true.
    */
   volatile boolean pending;
   // Marked on one aging pass of CachedArchiveProvider and dropped on the next.
   boolean stale;
   // Asked for by a waiting caller rather than prefetched.
   boolean urgent;
   protected boolean closed;
   static OutgoingPacket outgoing;

   protected boolean discarded;
   static int alphaOffset;
   static long timestamp;

   static NodeList pendingNodes;

   static final void renderWidget(int x, int y, int width, int height, int layer, int viewportHeight, int cameraY, int viewportWidth, int cameraX, boolean useStatus, int status, int widgetId) {
      ++counter;
      // Nothing opens unless loadWidgetGroup succeeds. A non-null override at widgetId replaces
      // the widgetGrid entry.
      if(client.loadWidgetGroup(widgetId, (byte) -119)) {
         if(useStatus) {
            alphaOffset = -119;
         }

         if(WidgetCache.overrideWidgets[widgetId] != null) {
            client.openWidget(WidgetCache.overrideWidgets[widgetId], -1, y, viewportHeight, cameraX, cameraY, layer, status, height, width, viewportWidth, x);
         } else {
            client.openWidget(ObjectLoader.widgetGrid[widgetId], -1, y, viewportHeight, cameraX, cameraY, layer, status, height, width, viewportWidth, x);
         }
      }
   }

   public RequestCachedNode() {
      this.pending = true;
   }

   public static void clearStatics(int check) {
      outgoing = null;
      if(check != -1) {
         pendingNodes = null;
      }

      pendingNodes = null;
   }

   static {
      counter = 0;
      outgoing = new OutgoingPacket(64, -1);
      alphaOffset = 0;
      pendingNodes = new NodeList();
   }
}
