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
      } else if (ClientGlobals.gameState != 11 && command.matches("(addfriend|delfriend|addignore|delignore|pm|say) .*"))
         print("Not in the game: " + command);
      else if (command.startsWith("addfriend "))
         Node_TvStream.addEntry(command.substring(10));
      else if (command.startsWith("delfriend "))
         Node_TvStream.removeEntry(-29320, command.substring(10));
      else if (command.startsWith("addignore "))
         ChatMessageSender.sendPrivateMessage(false, command.substring(10), true);
      else if (command.startsWith("delignore "))
         ActorController.removeIgnore(1, command.substring(10));
      else if (command.startsWith("pm ")) {
         int space = (command + " ").indexOf(' ', 3);
         ChatMessageSender.sendMessage(command.substring(3, space), command.substring(Math.min(space + 1, command.length())));
      } else if (command.startsWith("say "))
         ChatMessageSender.sendChat(command.substring(4));
      else
         print("Unknown command: " + command);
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
