/**
 * Creates the console log's 100-line buffer in Node_History, replacing whatever lines it held
 * before.
 */
public class Handler_Log {
   /**
    * Allocates the in-memory console log (newest line first). Any guard other than 31 does
    * nothing.
    */
   static final void initLogLines(byte guard) {
      if (guard == 31) {
         Node_History.logLines = new String[100];
      }
   }
}
