/**
 * Holds a single static integer that starts at 4.
 */
public class HitmarkConfig {
   // Number of hitmark slots each actor has.
   static int lastMode = 4;
}
