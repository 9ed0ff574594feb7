/**
 * One static int, starting at 4 and shared through the class.
 */
public class PlaneInfo {
   // Levels in the scene.
   static int planeCount = 4;
}
