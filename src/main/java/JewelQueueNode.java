/**
 * A holder for one shared texture coordinate generation mode object.
 */
public class JewelQueueNode {
   // Texture coordinate generation mode: eye linear (GL 9216, see ArchiveCache.getGlTarget).
   static TexCoordGenMode eyeLinear = new TexCoordGenMode();
}
