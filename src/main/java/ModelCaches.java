/**
 * Holds two shared model caches, which other code clears while holding their locks.
 */
public class ModelCaches {
   // Models dropped together with the render and texture caches (IgnoredStreamNode.clearCaches).
   static ResourceCache modelCache = new ResourceCache(64);
   // Cylinder models by colour, alpha and segment (ResourceNodeRender).
   static ResourceCache cylinderModels = new ResourceCache(16);
}
