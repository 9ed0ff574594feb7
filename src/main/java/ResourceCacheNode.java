/**
 * Static holder of one shared NodeCache2, built at class load with 128 as its size.
 */
final class ResourceCacheNode {
	// The decoded client scripts by key << 16 (CameraStateCache), the least recently used dropped.
	static NodeCache2 loadedResources = new NodeCache2(128);
}
