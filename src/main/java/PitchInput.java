/**
 * Keeps one static boolean, false until something sets it.
 */
public class PitchInput {
   // Set while the camera pitch key is held.
   static boolean pitchKeyHeld;
}
