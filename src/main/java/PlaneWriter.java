/**
 * Stores a plane into the shared planes table at index level, replacing whatever was there.
 */
public class PlaneWriter {
   /**
    * Installs the ground plane built for level as the scene's plane of that level
    * (PlaneHeights.planes, which LandscapeBuilder then fills with tiles).
    */
   static final void applyPlane(int level, Plane plane) {
      PlaneHeights.planes[level] = plane;
   }
}
