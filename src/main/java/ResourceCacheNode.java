final class ResourceCacheNode {
	static HashTable loadedResources = new HashTable(64);
}
