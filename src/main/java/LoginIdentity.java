/**
 * Holds one shared name string, empty rather than null by default.
 */
public class LoginIdentity {
   // Name of the account being logged in (TextureLoader.submitLogin); "" when none.
   static String username = "";
}
