public class MenuPanel {
   // Whether the menu opens upward from the pointer.
   static boolean menuUpward;
}
