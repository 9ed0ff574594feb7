/**
 * Holds one shared int that starts at -2.
 */
public class Node_Stage_Marker {
   // Stage marker, -2 once reset (TextureMipmapper).
   static int sentinel = -2;
}
