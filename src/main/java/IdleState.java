/**
 * Holds one static clock value, zero until the first reset.
 */
public class IdleState {
   // Clock tick of the last camera reset (CachedNodeKeyed.resetSceneState).
   static long idleCount;
}
