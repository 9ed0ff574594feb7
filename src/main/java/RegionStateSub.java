/**
 * Static array of four ScratchCache slots, made at class load with every slot null.
 */
final class RegionStateSub {
	static ScratchCache[] scratchCaches = new ScratchCache[4];
}
