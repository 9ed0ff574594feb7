/**
 * A drawn entity as the scene keeps it for one frame: the Animable it shows and one slot per model
 * part with that part's screen bounds. Nodes are pooled by slot count (EntityPool).
 */
class PooledEntityNode extends Node {
	Animable animable;
	/**
	 * One slot per model part; reset keeps both the array and the slot objects and only marks each
	 * slot inactive.
	 */
	EntityNodeSlot[] slots;
	// Whether the entity takes part in picking (mouse-over tests).
	boolean enabled;

	/** Makes a pooled node ready for reuse: no entity, every slot inactive. */
	final void reset(boolean check) {
		// Dropping the Animable stops a pooled node from holding on to the entity; enabled keeps
		// its value.
		animable = null;
		for (int i = 0; i < slots.length; i++)
			slots[i].active = false;
	}
}
