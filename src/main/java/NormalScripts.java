/**
 * Holds one shared node list, created empty at class load.
 */
public class NormalScripts {
   // Script events run after the immediate queue and before the deferred one (Texture3D).
   static NodeList queue = new NodeList();
}
