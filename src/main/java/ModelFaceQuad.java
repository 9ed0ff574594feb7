/**
 * Face with four corner offsets scaled in 12-bit fixed point and passed with baseZ to
 * FrameTimer.renderQuad. drawQuad scales xA, xB, yB and xD by third, and yA, xC, yC and yD by
 * first. The super constructor gets -1 as baseX. resetState sets the shared camera statics, and
 * applyMenuSelection copies a varp's value by the type of its definition.
 */
public class ModelFaceQuad extends ModelFace {
   private int xD;
   private int yA;
   static int lookupCount;
   private int xC;
   private int yB;
   static int drawCount;
   private int xA;
   private int yD;
   static int maxLimit = 999999;
   private int xB;
   static int resetCount;
   static int triangleCount;
   private int yC;
   static int renderCount;

   @Override
   final void drawTriangle(int first, int second, int third) {
      ++triangleCount;
      if (third != 19856) {
         this.drawAt(true, 76, -94);
      }

   }

   @Override
   final void drawAt(boolean flag, int first, int second) {
      ++renderCount;
      if (!flag) {
         resetState((byte)49, -122);
      }

   }

   /**
    * The parameter order is xA, yA, xB, xC, yB, yC, xD, yD, not paired by corner, so callers must
    * follow it exactly.
    */
   ModelFaceQuad(int xA, int yA, int xB, int xC, int yB, int yC, int xD, int yD, int baseZ, int baseY) {
      super(-1, baseZ, baseY);
      this.yA = yA;
      this.yB = yB;
      this.xA = xA;
      this.xB = xB;
      this.yD = yD;
      this.yC = yC;
      this.xC = xC;
      this.xD = xD;
   }

   static final void resetState(byte b, int i) {
      CameraXState.cameraX = i;
      ++resetCount;
      CameraTarget.cameraY = -1;
      CameraConstants.cameraMode = 3;
      CameraZoomState.cameraZoom = 100;
      if (b != -93) {
         maxLimit = -33;
      }

   }

   @Override
   final void drawQuad(int first, int second, int third) {
      ++drawCount;
      int ax = this.xA * third >> 12;
      int ay = first * this.yA >> 12;
      int bx = third * this.xB >> 12;
      int cx = this.xC * first >> 12;
      int by = third * this.yB >> 12;
      int cy = this.yC * first >> 12;
      int dx = this.xD * third >> 12;
      int dy = this.yD * first >> 12;
      FrameTimer.renderQuad(this.baseZ, cx, cy, ay, ax, dy, dx, 2, by, bx);
      int unused = -116 % ((-13 - second) / 40);
   }

   /**
    * Fetches the definition through ClientCaches.regionCache, caching it on a miss. When its type
    * is non-zero, the varp's current value goes to SelectionState.selectedValue for type 5 and to
    * SampleSource.spareCounterB when the type equals key; with key 5, both are set.
    */
   static final void applyMenuSelection(int key, int value) {
      ++lookupCount;
      MenuState.reset(-10279);
      int type = ClientCaches.regionCache.getDefinition(true, value).type;
      // ~type != -1 holds exactly when type != 0.
      if(~type != -1) {
         int entry = GameState.varProvider.values[value];
         if(type == 5) {
            SelectionState.selectedValue = entry;
         }

         if(type == key) {
            SampleSource.spareCounterB = entry;
         }

      }
   }
}
