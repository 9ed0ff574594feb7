/**
 * Holds one shared static counter for the player update.
 */
class AbstractRenderer_Sub1 {
	// Number of players outside the local area, counted while PlayerSync fills PlayerLists.outsideIndices.
	static int initCount;
}
