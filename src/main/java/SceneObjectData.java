/**
 * One decoded scripted scene object entry (HashedLookupTable.decodeSceneObject): its first byte,
 * pool and type, two signed and two unsigned shorts, three ints and a flag, as read.
 */
class SceneObjectData {
	int first;
	PoolCounts poolCounts;
	SceneObjectType type;
	/**
	 * The signed and unsigned shorts are widened to int, so an unsigned value up to 65535 fits
	 * without turning negative.
	 */
	int shortA, shortB;
	int ushortA, ushortB;
	int intA, intB, intC;
	boolean flag;

	/**
	 * Stores each argument as given, with no checks, so poolCounts or type is null if the decoder
	 * passes null.
	 */
	SceneObjectData(int first, PoolCounts poolCounts, SceneObjectType type, int shortA, int shortB, int ushortA,
			int ushortB, int intA, int intB, int intC, boolean flag) {
		this.first = first;
		this.poolCounts = poolCounts;
		this.type = type;
		this.shortA = shortA;
		this.shortB = shortB;
		this.ushortA = ushortA;
		this.ushortB = ushortB;
		this.intA = intA;
		this.intB = intB;
		this.intC = intC;
		this.flag = flag;
	}
}
