/**
 * Holds one shared static int with the language default of zero.
 */
public class LoadTracker {
   // Calls recorded by ClientSession.
   static int loadCalls;
}
