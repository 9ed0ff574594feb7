public class MenuState {
   // Set when the menu entries changed this frame; cleared each frame by Texture3D.
   static boolean menuChanged;
}
