/**
 * Holds one shared string, null by default and when cleared.
 */
public class LoginSecrets {
   // Password of the login in progress.
   static String password;
}
