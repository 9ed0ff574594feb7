/**
 * Holds one shared int index, set to -1 at class load.
 */
class EntityNodeState {
	static int lastIndex = -1;
}
