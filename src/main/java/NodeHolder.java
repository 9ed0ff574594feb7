/**
 * Holds one static NodeList, created when the class loads and shared.
 */
public class NodeHolder {
   // NPC links searched by NodeListUtil.removeNpcFromList.
   static NodeList nodeList = new NodeList();
}
