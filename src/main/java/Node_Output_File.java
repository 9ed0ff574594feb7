/**
 * Holds one shared output stream reference, null at class load.
 */
public class Node_Output_File {
   // File the console log is copied to; null when none is open (Node_OggStream.logMessage).
   static java.io.OutputStream logFile;
}
