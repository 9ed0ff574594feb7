/**
 * Holds one shared count of the frames sampled for occlusion.
 */
public class OcclusionStats {
   // Frames sampled for occlusion; nothing is culled before 100 (WorldUtils, TileFlags).
   static int sampleCount;
}
