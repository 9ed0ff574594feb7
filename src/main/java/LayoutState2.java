/**
 * Two static counters grouped in one holder, both zero until set.
 */
public class LayoutState2 {
   // Local NPCs in SocketConnector.localNpcIndices, and the layout counter reset with the view.
   static int localNpcCount;
   static int layoutCounter;
}
