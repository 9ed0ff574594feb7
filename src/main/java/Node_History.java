/**
 * Holds one shared String array reference, null at class load.
 */
public class Node_History {
   // Console log, newest line first; allocated by Handler_Log.initLogLines.
   static String[] logLines;
}
