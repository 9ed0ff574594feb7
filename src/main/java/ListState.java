/**
 * A single static int, zero at class load.
 */
public class ListState {
   // Mode counter value of the last change to the entry list.
   static int lastUpdate;
}
