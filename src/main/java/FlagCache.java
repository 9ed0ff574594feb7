/**
 * A flag kept with its cache (StaticResources, BlendTextureOperation); also the id of the next
 * object customization (CameraState).
 */
class FlagCache {
	static int nextCustomizationId;
	boolean flag;

	FlagCache(boolean flag) {
		this.flag = flag;
	}
}
