/** The screen bounds of one drawn model part, as the toolkit fills them; active once drawn. */
class EntityNodeSlot {
	boolean active;
	/**
	 * These are plain fields: no code here keeps min below max or clears them.
	 */
	int minX, minY, maxX, maxY;
	int depth;
}
