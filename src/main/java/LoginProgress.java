/**
 * Holds one shared int step, which is zero by default.
 */
public class LoginProgress {
   // Step of the login sequence.
   static int step;
}
