/**
 * A holder for one shared texture coordinate generation mode object.
 */
public class Layer {
   // Texture coordinate generation mode: reflection map (GL 34066, see ArchiveCache.getGlTarget).
   static TexCoordGenMode reflectionMap = new TexCoordGenMode();
}
