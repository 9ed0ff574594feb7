/**
 * Flags that the menu's entries changed, so the per-frame code can see the flag and clear it.
 */
public class MenuState {
   // Set when the menu entries changed this frame; cleared each frame by Texture3D.
   static boolean menuChanged;

   /**
    * A player variable changed (ModelFaceQuad.applyMenuSelection): the options of objects and
    * NPCs that change with variables may differ now, so the menu is marked changed.
    */
   static final void reset(int guard) {
      menuChanged = true;
   }
}
