/**
 * Keeps one static boolean, false until set, shared through the class.
 */
public class PlaneFlags {
   // Set when the lighting flag (0x10) goes to every level's plane, not only level 0.
   static boolean applyToAllPlanes;
}
