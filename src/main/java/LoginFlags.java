/**
 * Holds one shared flag, false by default until it is set.
 */
public class LoginFlags {
   // Set while a login is pending (LoginSender).
   static boolean pending;
}
