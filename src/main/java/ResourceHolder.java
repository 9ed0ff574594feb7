/**
 * Holds a shared ResourceStore, which clearCache sets to null only for 18004.
 */
public class ResourceHolder {

	static ResourceStore cacheStore;

	public static void clearCache(int i) {
		if(i == 18004)
		cacheStore = null;
	}

}
