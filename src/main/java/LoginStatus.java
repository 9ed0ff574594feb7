public class LoginStatus {
   // Last login response; -3 while waiting.
   static int response;
}
