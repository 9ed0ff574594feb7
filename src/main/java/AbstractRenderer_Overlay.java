/**
 * Renderer that, when setup is enabled and the toolkit has a texture in slot 16, binds that
 * texture on unit 1 as a reflection map whose texture matrix copies the view matrix. stateActive
 * records that this setup happened, so flushState knows to undo it. Without that texture, only
 * unit 0's alpha source is changed. setupState and flushState are meant to be called as a pair.
 */
public class AbstractRenderer_Overlay extends AbstractRenderer {
   static int updateCount;
   static int resetCount;
   /**
    * True from a successful setupState until the next flushState.
    */
   private boolean stateActive = false;
   static int flushCount;
   static int submitCount;
   static int initCount = 0;
   static int lastState = -1;
   static int checkCount;
   static int setupCount;

   @Override
   final void updateState(byte check, int texture, int flags) {
      updateCount++;
      if (check != 90) {
         lastState = -33;
      }
   }

   AbstractRenderer_Overlay(GLXToolkit toolkit) {
      super(toolkit);
   }

   @Override
   final void submitTarget(int mode, byte check, TextureInterface target) {
      this.toolkit.setTexture(target, (byte)-19);
      submitCount++;
      this.toolkit.setTextureMode(mode, (byte)90);
      int dummy = -41 % ((18 - check) / 60);
   }

   @Override
   final void flushState(int check) {
      flushCount++;
      // If setup never bound the reflection texture, flushing only restores unit 0's alpha source.
      if (!this.stateActive) {
         this.toolkit.setAlphaSource(0, (byte)51, Archive.defaultSource);
      } else {
         this.toolkit.setTextureUnit(1, 14);
         this.toolkit.setTextureMapping(CachedNode_Texture.defaultMapping, -27302);
         this.toolkit.setCombineFunctions((byte)119, BlendModes.modulate, BlendModes.modulate);
         this.toolkit.setColorSource((byte)-97, 2, Archive.textureSource);
         this.toolkit.setAlphaSource(0, (byte)51, Archive.defaultSource);
         // Teardown restores the texture state, unbinds unit 1, returns to unit 0 and clears the
         // flag, so a second flush takes the cheap path.
         this.toolkit.restoreTextureState((byte)-73);
         this.toolkit.setTexture((TextureInterface)null, (byte)-19);
         this.toolkit.setTextureUnit(0, 14);
         this.stateActive = false;
      }

      this.toolkit.setCombineFunctions((byte)119, BlendModes.modulate, BlendModes.modulate);
      // Checks other than -2 also unbind the texture and set mode 87.
      if (check != -2) {
         this.submitTarget(87, (byte)-120, null);
      }

   }

   @Override
   final void resetState(byte check, boolean enabled) {
      this.toolkit.setCombineFunctions((byte)119, BlendModes.modulate, NetworkedEntity.replace);
      resetCount++;
      if (check <= 82) {
         lastState = 91;
      }

   }

   @Override
   final void setupState(boolean enabled, byte check) {
      setupCount++;
      TextureInterface buf = this.toolkit.getTexture(16);
      // A missing texture or enabled=false falls back to setting only the alpha source.
      if (buf != null && enabled) {
         this.toolkit.setTextureUnit(1, 14);
         this.toolkit.setTexture(buf, (byte)-19);
         this.toolkit.setTextureMapping(Layer.reflectionMap, -27302);
         this.toolkit.setTextureUnit(1, 14);
         this.toolkit.setCombineFunctions((byte)119, CombineModes.combine, NetworkedEntity.replace);
         this.toolkit.setColorOperand(0, true, 2, Node_Source.previousSource, false);
         this.toolkit.setAlphaSource(0, (byte)51, AudioSettings.primarySource);
         TransformMatrix def2 = this.toolkit.getTextureMatrix(0);
         // The texture matrix follows the current view matrix, so the reflection moves with the
         // camera.
         def2.set(this.toolkit.getViewMatrix(true), (byte)-125);
         this.toolkit.setTextureMatrixMode(11901, WorldListLoader.textureMatrixMode);
         this.toolkit.setTextureUnit(0, 14);
         this.stateActive = true;
      } else {
         this.toolkit.setAlphaSource(0, (byte)51, AudioSettings.primarySource);
      }

      // Checks above -44 also run resetState, which sets lastState to 91.
      if (check > -44) {
         this.resetState((byte)-127, true);
      }

   }

   @Override
   final boolean isReady(byte check) {
      checkCount++;
      // Only a check of 120 reports ready.
      return check != 120 ? false : true;
   }
}
