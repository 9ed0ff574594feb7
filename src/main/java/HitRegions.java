/**
 * Holds a single static node list, created empty with the class.
 */
public class HitRegions {
   // Hit regions of the actor icons drawn this frame (ResourceNodeRender).
   static NodeList list = new NodeList();
}
