/**
 * Region ids of the loaded area, one per slot; SceneLoader takes x from the bits above the low
 * byte and y from the low byte.
 */
final class RegionList {
	static int[] regionIds;
}
