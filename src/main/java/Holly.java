/**
 * Holds one static selection index that starts at -1.
 */
public class Holly {
   static int selectedTarget = -1;
}
