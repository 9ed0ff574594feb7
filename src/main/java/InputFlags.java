/**
 * A static flag array sized five at class load, all false initially.
 */
public class InputFlags {
   // One flag per camera axis (five), cleared by CachedNodeKeyed.resetSceneState.
   static boolean[] flags = new boolean[5];
}
