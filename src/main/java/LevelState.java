/**
 * Starts at -1, the value before any level is recorded.
 */
public class LevelState {
   // Terrain level the scene was last built for (MovingEntityNode).
   static int loadedLevel = -1;
}
