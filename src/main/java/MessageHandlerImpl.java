/**
 * Keeps the chat input's text as one shared string, which starts empty.
 */
public class MessageHandlerImpl {
   // Text typed into the chat input, cleared by GameStateUtil.
   static String pendingText = "";
}
