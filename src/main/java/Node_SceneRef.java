/**
 * Holds one shared archive reference, null until assigned.
 */
public class Node_SceneRef {
   // Archive of the primary scene (Node_SceneArea.setScenes).
   static ArchiveCache2 primaryScene;
}
