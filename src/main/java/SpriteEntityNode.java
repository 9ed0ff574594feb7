/**
 * One shared ResourceCache created with the argument 64 when the class loads.
 */
final class SpriteEntityNode {
	static ResourceCache cache = new ResourceCache(64);
}
