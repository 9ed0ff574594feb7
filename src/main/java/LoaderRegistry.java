/**
 * Holds one shared loader reference, null until it is assigned.
 */
public class LoaderRegistry {
   // Loader of the PlaneHeights records (image tags for icons, GraphicsBuffer.buildImageTags).
   static DefinitionLoader planeHeightsLoader;
}
