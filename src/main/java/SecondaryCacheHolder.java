final class SecondaryCacheHolder {
	static ResourceCache secondaryCache;
}
