/**
 * Holds one shared static int, which starts at zero by default.
 */
public class LoadCounters {
   // Step of the current load.
   static int loadStep;
}
