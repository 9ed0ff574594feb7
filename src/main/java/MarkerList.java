/**
 * Holds one shared array of four slots, null until filled.
 */
public class MarkerList {
   // Head markers (hint arrows), by slot; markerType 1 targets an NPC, 10 a player.
   static Marker[] markers = new Marker[4];
}
