public class LoginTimer {
   // Ticks spent in the current login step.
   static int ticks;
}
