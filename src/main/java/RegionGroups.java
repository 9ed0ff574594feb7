/**
 * Map archive group per region slot; SceneLoader fetches nothing for a slot holding -1.
 */
final class RegionGroups {
	static int[] mapGroupIds;
}
