/**
 * Holds one shared flag, false by default until it is set.
 */
public class LoopSettings {
   // Whether music tracks loop.
   static boolean loop;
}
