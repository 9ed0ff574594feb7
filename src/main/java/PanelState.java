/**
 * Holds a shared active flag, false at start, and a load counter.
 */
public class PanelState {
    static boolean active = false;
    static int loadedCount;
}
