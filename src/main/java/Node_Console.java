/**
 * A text console. runCommand echoes each line, then hands it to the first handler whose prefix or
 * pattern matches; most handlers parse their arguments, call into game code and report the outcome
 * through print. print puts the line first in Node_TextLines.lines, logs it and writes it to
 * standard output. Order matters in runCommand: the not-in-game check sits before the friend,
 * ignore, chat and player-option commands, so those fail with one message outside state 11, while
 * the commands above it run in any state.
 */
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
      // Echoes first, so anything the command prints follows its own line in the console and the
      // log.
      print(LoginSettings.formatLoginName(0, "--> " + command));
      // Checks run top to bottom and the first match wins. Prefix checks include the trailing
      // space, so a bare "openurl" falls through to Unknown command, while the worldlist pattern
      // also accepts the word alone. playeroption takes its digit from charAt(13) and its name
      // after a fixed 15 characters: "playeroption 4 bob" sends option 4 for bob.
      if (command.startsWith("directlogin ")) {
         // Splits on single spaces, so "directlogin a  b" gives three words, one of them empty,
         // and prints the usage line.
         String[] words = command.substring("directlogin ".length()).split(" ");
         if (words.length != 2)
            print("Usage: directlogin NAME PASSWORD");
         else if (FloatAudioRotation.isReady(-112)) {
            TextureLoader.submitLogin(words[0], words[1], 3);
            InteractionBase.startLogin(false, -1);
         }
      } else if (command.equals("heapdump")) dumpHeap();
      else if (command.startsWith("openurl ")) openUrl(command.substring("openurl ".length()).trim().split(" "));
      else if (command.startsWith("storesettings ")) storeSettings(command.substring("storesettings ".length()));
      else if (command.matches("worldlist( .*)?")) listWorlds(command.split(" "));
      else if (command.startsWith("itemsearch ")) searchItems(command.substring("itemsearch ".length()));
      else if (command.startsWith("playstream ")) playStream(command.substring("playstream ".length()).trim().split(" "));
      else if (command.startsWith("musicvolume ")) setMusicVolume(command.substring("musicvolume ".length()));
      else if (command.matches("quickchat \\d{1,5}( -?\\d{1,9})*")) quickChat(command.split(" "));
      else if (ClientGlobals.gameState != 11 && command.matches("(addfriend|delfriend|addignore|delignore|pm|say|playeroption) .*")) print("Not in the game: " + command);
      else if (command.startsWith("addfriend ")) Node_TvStream.addEntry(command.substring("addfriend ".length()));
      else if (command.startsWith("delfriend ")) Node_TvStream.removeEntry(-29320, command.substring("delfriend ".length()));
      else if (command.startsWith("addignore ")) ChatMessageSender.sendPrivateMessage(false, command.substring("addignore ".length()), true);
      else if (command.startsWith("delignore ")) ActorController.removeIgnore(1, command.substring("delignore ".length()));
      else if (command.startsWith("pm ")) sendMessage(command.substring("pm ".length()));
      else if (command.startsWith("say ")) ChatMessageSender.sendChat(command.substring("say ".length()));
      else if (command.matches("playeroption [145679] \\S+")) CachedNodeKeyed.sendFriendPacket(command.substring("playeroption N ".length()), command.charAt(13) - '0', (byte) 0);
      else if (command.matches("toolkit [01235]")) GraphicsToolkit.choose(command.charAt(8) - '0');
      else print("Unknown command: " + command);
   }

   /**
    * playstream ID [CHANNEL]: plays streamed sound ID (an Ogg stream of archive 36) as a TV
    * session (Node_TvStream.startSession), on both sides (channel 0, the default), the left (1)
    * or the right (2). The code names no start for a TV session: this command is the project's.
    */
   static final void playStream(String[] words) {
      int id;
      int channel;
      try {
         // An empty or non-numeric id or channel prints the usage line; channel values outside 0
         // to 2 are not checked here but passed on.
         id = Integer.parseInt(words[0]);
         channel = words.length > 1 ? Integer.parseInt(words[1]) : 0;
      } catch (NumberFormatException exception) {
         print("Usage: playstream ID [CHANNEL 0-2]");
         return;
      }
      print(Node_TvStream.startSession(id, channel) ? "Playing stream " + id : "No stream " + id + " in the cache");
   }

   /**
    * musicvolume VOLUME: the music volume option (0 to 255, Node_Settings.musicVolume, which the
    * game's tracks start at), applied at once to the music playing (Renderer.setCurrentValue: its
    * volume, or the one a fade-in goes up to).
    */
   static final void setMusicVolume(String value) {
      // The 1-to-3-digit pattern keeps parseInt from failing; anything else becomes -1 and fails
      // the range check, as do 256 and 999, which pass the pattern.
      int volume = value.matches("[0-9]{1,3}") ? Integer.parseInt(value) : -1;
      if (volume < 0 || volume > 255) {
         print("Usage: musicvolume 0-255");
         return;
      }
      // The option is stored before the playing track is changed, so the setting and the playback
      // agree.
      PreferencesNode.preferences.musicVolume.updateState(volume, (byte) 126);
      Renderer.setCurrentValue(volume, (byte) -65);
      print("Music volume " + volume);
   }

   /** pm NAME TEXT: a private message (ChatMessageSender.sendMessage) to the first word. */
   static final void sendMessage(String words) {
      // The appended space makes split always give two parts: "bob" gives "bob" and an empty text
      // rather than an index error, and "bob hi there" gives "bob" and "hi there".
      String[] parts = (words + " ").split(" ", 2);
      ChatMessageSender.sendMessage(parts[0], parts[1].trim());
   }

   /** Dumps the heap (HeapDumper2.dumpHeap, every object) to a new file of the cache folder. */
   static final void dumpHeap() {
      java.io.File file = new java.io.File(SignLinkNode.signLink.cacheDir, "heap-" + Clock.now(14080) + ".hprof");
      HeapDumper2.dumpHeap(false, 103, file);
      // Success is judged only by the file existing after the call.
      print(file.isFile() ? "Heap dumped to " + file + " (" + file.length() + " bytes)" : "Heap dump failed");
   }

   /**
    * A line of the console's output: the newest of Node_TextLines.lines, logged with its time
    * (Node_OggStream.logMessage, into the log file when one is open) and printed on standard
    * output, where the commands come from.
    */
   static final void print(String line) {
      // Builds a new array one longer with the new line at index 0, so index 0 is always the
      // newest line and older lines move up by one.
      String[] lines = new String[Node_TextLines.lines.length + 1];
      System.arraycopy(Node_TextLines.lines, 0, lines, 1, Node_TextLines.lines.length);
      lines[0] = line;
      Node_TextLines.lines = lines;
      Node_OggStream.logMessage((byte) 93, line);
      System.out.println(line);
   }

   /**
    * Opens words[0] by the browser mode words[1] (default 0: the desktop's browser, through
    * SignLink; 1 to 3 go through the page, which a desktop window has not: they fail) and says
    * how it went, waiting up to 5 s for the desktop.
    */
   static final void openUrl(String[] words) {
      CacheTable result;
      try {
         // NumberFormatException is a subclass of IllegalArgumentException, so a non-numeric mode
         // also prints the usage line.
         result = CameraStateImpl.openUrlConnection(words[0], words.length > 1 ? Integer.parseInt(words[1]) : 0, SignLinkNode.signLink, 0);
      } catch (IllegalArgumentException exception) {
         print("Usage: openurl URL [MODE 0-3]");
         return;
      }
      // Polls every 20 ms for at most 250 rounds, about 5 s. Status 0 keeps waiting; the message
      // below reads 1 as opened and 2 as failed.
      for (int wait = 0; result.status == 0 && wait < 250; wait++)
         CameraReset2.pause(20L, 0);
      print((result.status == 1 ? "Opened " : result.status == 2 ? "Could not open " : "Still opening ") + words[0]);
   }

   /** Keeps the site settings (UnderlayDefinition.storeSettingsCookie; no page, no cookie) and shows the site URL that carries them. */
   static final void storeSettings(String settings) {
      UnderlayDefinition.storeSettingsCookie(settings, true);
      // The URL is built after the settings are stored, so it carries the new ones.
      print("Site URL: " + MachineInfoNode.buildUrl((byte) -60));
   }

   /** Lists the worlds (WorldListLoader.listWorlds) by the key words[1] (default 0: the id), descending after "desc". */
   static final void listWorlds(String[] words) {
      try {
         // Only the exact third word "desc" sorts in descending order; any other third word is
         // ignored, and a non-numeric key prints the usage line.
         WorldListLoader.listWorlds(words.length > 1 ? Integer.parseInt(words[1]) : 0, words.length > 2 && words[2].equals("desc"));
      } catch (NumberFormatException exception) {
         print("Usage: worldlist [KEY [desc]]");
      }
   }

   /**
    * Finds the items whose name holds text (PacketBuffer.showMessage, members' items too; ItemSearch
    * keeps the ids sorted by name) and lists them, or says there are too many. A first word
    * PARAM=VALUE keeps only the items whose string param PARAM (a param type, ParamLoader) is VALUE.
    */
   static final void searchItems(String text) {
      // This check guards the definition lookups made while listing results below.
      if (StandardSprite.itemLoader == null) {
         print("Item search: the items are not loaded yet");
         return;
      }
      int param = -1;
      String value = null;
      // The param form needs digits, '=', a value without spaces, a space, then the search text:
      // "12=yes sword" gives param 12, value "yes" and text "sword".
      if (text.matches("\\d{1,5}=\\S* .*")) {
         param = Integer.parseInt(text.substring(0, text.indexOf('=')));
         value = text.substring(text.indexOf('=') + 1, text.indexOf(' '));
         text = text.substring(text.indexOf(' ') + 1);
      }
      // A param that is not a string param is refused before any search runs.
      if (param != -1 && !ParamStore.paramLoader.get(-1572, param).isNamed(115)) {
         print("Item search: param " + param + " holds no strings");
         return;
      }
      PacketBuffer.showMessage(value, (byte) -72, param, false, text);
      // A negative count is how the search reports that too many items matched.
      if (Node_SearchResults.resultCount < 0) {
         print("Item search \"" + text + "\": too many items");
         return;
      }
      print("Item search \"" + text + "\": " + Node_SearchResults.resultCount + " found");
      for (int i = 0; i < Node_SearchResults.resultCount; i++) {
         int id = ItemResultHolder.results[i];
         print(id + " " + StandardSprite.itemLoader.getItemDefinition(-11, id).name);
      }
   }

   /**
    * Shows quick chat message words[1] with the values that follow, one a part (0 where missing):
    * the message (CachedNodeTemplate) from group 0 of archive 24, this project's choice, and each
    * value's text by ItemNameResolver (an item's name, an enum's string).
    */
   static final void quickChat(String[] words) {
      // words[1] passed runCommand's pattern of at most 5 digits, so parseInt cannot fail here; a
      // missing archive and a missing file print the same message.
      byte[] data = EffectNode.archive == null ? null : EffectNode.archive.getFile(0, Integer.parseInt(words[1]));
      if (data == null) {
         print("Quick chat: no message " + words[1]);
         return;
      }
      CachedNodeTemplate message = new CachedNodeTemplate();
      message.formatter = new ItemNameResolver();
      message.decodeAll(new Buffer(data), (byte) 120);
      Buffer values = new Buffer(8 * 256);
      // Writes one value for each part until getEntry returns null, in part order. words[0] is the
      // command and words[1] the message id, so the values start at words[2]: "quickchat 5 7"
      // gives part 0 the value 7 and every later part 0. runCommand's pattern limits values to 9
      // digits, so parseLong cannot overflow.
      for (int part = 0; message.getEntry(part, 125) != null; part++)
         values.writeLongBytes(0, part + 2 < words.length ? Long.parseLong(words[part + 2]) : 0L, message.getEntry(part, 125).baseHeight);
      // Rewound so that buildDescription reads the values from the start.
      values.position = 0;
      print(message.buildDescription((byte) 27, values));
   }
}
