public class MenuCache {
   // Mouse clicks waiting to be handled by the menu (RenderStateUtil), oldest first.
   static NodeList menuQueue = new NodeList();
}
