/**
 * Keeps one shared angle value as a static that other code updates.
 */
public class MinimapDrift {
   // Random drift of the minimap angle, kept within -60..60.
   static int angleOffset;
}
