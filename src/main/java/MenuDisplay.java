/**
 * Holds which kind of menu is on screen, as a shared static.
 */
public class MenuDisplay {
   // Kind of menu shown: 0 none, 2 the right-click menu.
   static int menuType;
}
