public class KeyMap {
   // Client key code for each AWT key code (RenderableTileHandler_Plain.initKeyCodeMap patches
   // the entries that differ by VM vendor).
   static int[] keyCodes = new int[521];
}
