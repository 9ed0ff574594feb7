/**
 * Holds one shared int, also -2 at class load.
 */
public class Node_Stage_Status {
   // Stage status, -2 once reset (TextureMipmapper).
   static int status = -2;
}
