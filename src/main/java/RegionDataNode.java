/**
 * Static slots for a RegionState and per-slot NPC file bytes, both null until set.
 */
final class RegionDataNode {
	static RegionState regionState7;
	static byte[][] npcFileData;
}
