/**
 * Config source holding a capacity; getDefault returns AnimationDefinition.sharedCache when mode
 * is -1 and null for any other mode.
 */
public class DefaultConfigSource implements ConfigSource {
	protected int capacity;

	static int methodCount0 = 0;
	static int instanceCount = 0;

	@Override
	public final BoundedCache getDefault(int mode) {
		methodCount0++;
		if (mode != -1) {
			return null;
		}
		return AnimationDefinition.sharedCache;
	}

	DefaultConfigSource(int capacity) {
		this.capacity = capacity;
	}

}
