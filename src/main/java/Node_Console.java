public class Node_Console {
   // Lines held in Node_History.logLines (Node_OggStream.logMessage).
   static int logLineCount;

   /**
    * Runs a console command: it becomes the newest console line, echoed after "--> " with a
    * directlogin's password masked (LoginSettings.formatLoginName), then is carried out; one
    * that is not known says so. The command the code names is "directlogin NAME PASSWORD": on
    * the login screen, with no login under way (FloatAudioRotation.isReady), the name and
    * password are submitted as the login screen does (TextureLoader.submitLogin, staying in
    * state 3) and a login to the game world begun (InteractionBase.startLogin, no world index).
    * The other commands are the starts of jobs nothing else starts, one line each.
    */
   static final void runCommand(String command) {
      print(LoginSettings.formatLoginName(0, "--> " + command));
      if (command.startsWith("directlogin ")) {
         String[] words = command.substring("directlogin ".length()).split(" ");
         if (words.length == 2 && FloatAudioRotation.isReady(-112)) {
            TextureLoader.submitLogin(words[0], words[1], 3);
            InteractionBase.startLogin(false, -1);
         }
      } else if (command.equals("heapdump"))
         dumpHeap();
      else if (command.matches("toolkit [01235]"))
         GraphicsToolkit.choose(command.charAt(8) - '0');
      else
         print("Unknown command: " + command);
   }

   /** Dumps the heap (HeapDumper2.dumpHeap, every object) to a new file of the cache folder. */
   static final void dumpHeap() {
      java.io.File file = new java.io.File(SignLinkNode.signLink.cacheDir, "heap-" + Clock.now(14080) + ".hprof");
      HeapDumper2.dumpHeap(false, 103, file);
      print(file.isFile() ? "Heap dumped to " + file + " (" + file.length() + " bytes)" : "Heap dump failed");
   }

   /**
    * A line of the console's output: the newest of Node_TextLines.lines, logged with its time
    * (Node_OggStream.logMessage, into the log file when one is open) and printed on standard
    * output, where the commands come from.
    */
   static final void print(String line) {
      String[] lines = new String[Node_TextLines.lines.length + 1];
      System.arraycopy(Node_TextLines.lines, 0, lines, 1, Node_TextLines.lines.length);
      lines[0] = line;
      Node_TextLines.lines = lines;
      Node_OggStream.logMessage((byte) 93, line);
      System.out.println(line);
   }
}
