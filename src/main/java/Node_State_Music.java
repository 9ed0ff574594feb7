/**
 * Holds one shared flag, false at class load.
 */
public class Node_State_Music {
   // Set when the music track changed and the change is still to be sent (SoundEffectQueue).
   static boolean trackChanged;
}
