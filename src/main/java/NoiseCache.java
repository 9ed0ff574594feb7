/**
 * Holds one shared Object reference, null at class load.
 */
public class NoiseCache {
   // Height noise for the normal map, wrapped by ArrayUtils.wrapData; built once and shared
   // by every TextureLoader2.
   static Object heightNoise;
}
