/**
 * Holds one shared archive reference, null until it is assigned.
 */
public class Node_Element_Scene {
   // Archive of the secondary scene (Node_SceneArea.setScenes).
   static ArchiveCache2 secondaryScene;
}
