/**
 * Holds one shared NodeList, empty when the class loads.
 */
public class DeferredScripts {
   // Script events run after the immediate and normal queues (Texture3D).
   static NodeList queue = new NodeList();
}
