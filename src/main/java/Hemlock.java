/**
 * Holds one static selection index that starts at -1.
 */
public class Hemlock {
   static int selectedSource = -1;
}
