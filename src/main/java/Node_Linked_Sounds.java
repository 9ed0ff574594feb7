/**
 * Holds one shared node list, created empty at class load.
 */
public class Node_Linked_Sounds {
   // Sound emitters of the scene objects (VisibilityOption).
   static NodeList emitters = new NodeList();
}
