/**
 * A static timestamp, zero until the first key press is recorded.
 */
public class KeyTimingState {
   // Time of the last key press reported to the server.
   static long lastKeyTime;
}
