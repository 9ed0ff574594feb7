/**
 * Holds one shared sprite array, null until it is loaded.
 */
public class MarkerSprites {
   // Head icon sprites of the markers, by sprite index.
   static GLSprite[] markerSprites;
}
