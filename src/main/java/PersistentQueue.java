public class PersistentQueue {
   // Keyed nodes queued for ClientEvents.fetchNode before FetchCacheB.queue (CachedNodeKeyed).
   static CameraConstants queue = new CameraConstants();
}
