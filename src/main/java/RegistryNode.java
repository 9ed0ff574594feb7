/**
 * A pending change to one object of the scene (GameStateManager.registerEntry): which object
 * (type, subtype, group, variant) and the animation state it takes.
 */
class RegistryNode extends Node {
	// Archive handed over at start-up.
	static ArchiveCache2 archive;
	/**
	 * The four ints together pick the object; extending Node lets a pending entry be linked into a
	 * node list.
	 */
	int type;
	int subtype;
	int group;
	int variant;
	AnimationState state;
	boolean inactive;
	boolean flagged;
}
