/**
 * Holds a shared resource cache, created with size 64, of actor icons.
 */
public class IconSprites {
   // Actor icons by sprite id (ResourceNodeRender.drawInventoryItem).
   static ResourceCache cache = new ResourceCache(64);
}
