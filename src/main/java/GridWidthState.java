/**
 * Holds one static grid cell width for viewport layout, starting at 64.
 */
public class GridWidthState {
   // Width of one grid cell of the padded viewport (ViewportLayout.setViewport, mode 1).
   static int method20Calls = 64;
}
