/**
 * Holds a shared int array reference, null until other code fills it.
 */
class EntityNodeFactory {
	// Ids of the items that have a worn or head model (FrameSequence).
	static int[] itemIndexList;
}
