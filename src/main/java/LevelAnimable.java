/**
 * Ties the minimap to the terrain level: loadedLevel changes only when buildMinimap returns true,
 * and the guard is passed on as a byte.
 */
public class LevelAnimable {
   /**
    * Builds the minimap for the current terrain level and records that level once the build
    * succeeds, so a failed build is tried again on the next call.
    */
   static final void refreshLevel(int guard) {
      if (Node_TextureOp_Wave.buildMinimap(ModelLoader3.terrainLevel, WorldUtils.graphicsToolkit, (byte) guard)) {
         LevelState.loadedLevel = ModelLoader3.terrainLevel;
      }
   }
}
