/**
 * A single static path string, null until assigned.
 */
public class LibraryInputStream {
   // Folder of the native libraries for this OS and architecture (ResourceNodeBase).
   static String libraryPath;
}
