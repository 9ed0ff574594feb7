public class PendingValue {
   // Value kept while the renderer is not in state 0 (Renderer).
   static int spareCounter;
}
