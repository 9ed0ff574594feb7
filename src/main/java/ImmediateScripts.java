public class ImmediateScripts {
   // Script events run before the normal and deferred queues (Texture3D).
   static NodeList queue = new NodeList();
}
