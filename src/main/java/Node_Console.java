public class Node_Console {
   // Lines held in Node_History.logLines (Node_OggStream.logMessage).
   static int logLineCount;
}
