/**
 * Keeps one static long, zero until set, shared through the class.
 */
public class PlaybackOffsets {
   // Offset the next track starts at; 0 from the beginning (BitPackedFlags).
   static long startOffset;
}
