/**
 * Builds the AWT-to-client key code table once, at class load: a walk over the rows fills the
 * digits and letters, then shift, control and the arrows are set by hand.
 */
public class KeyMap {
   // Client key code for each AWT key code (RenderableTileHandler_Plain.initKeyCodeMap patches
   // the entries that differ by VM vendor).
   static int[] keyCodes = new int[521];

   static {
      // The patched entries put each key at 16 times its keyboard row plus its place in the row
      // (minus 26 after the digits, [ 42 after q to p, ; 57 after a to l, comma 71 after z to m):
      // digits and letters follow them. The menu and the map teleport test 81 and 82, held with
      // shift and control (RenderStateUtil, Texture3D); the arrow keys, which turn the camera
      // (KeyboardState.takeKeys), take 96 to 99 (left, right, up, down) in the row below.
      String[] rows = { "1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM" };
      // Example: 'W' (AWT code 87) is row 1, place 1, giving 16 * 2 + 1 = 33.
      for (int row = 0; row < rows.length; row++)
         for (int place = 0; place < rows[row].length(); place++)
            keyCodes[rows[row].charAt(place)] = 16 * (row + 1) + place;
      // AWT codes 16 and 17 are shift and control.
      keyCodes[16] = 81;
      keyCodes[17] = 82;
      keyCodes[37] = 96;
      keyCodes[39] = 97;
      keyCodes[38] = 98;
      keyCodes[40] = 99;
   }
}
