public class ImageTagState {
   // Image tag number of the first icon sprite (GraphicsBuffer.buildImageTags).
   static int firstSpriteIndex;
}
