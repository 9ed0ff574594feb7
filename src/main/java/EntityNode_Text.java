/** Text shown at a tile for a while (the tile-text zone update): where, how high, colour, until when. */
class EntityNode_Text extends Node {
	int plane;
	int x;
	int y;
	int height;
	int color;
	/**
	 * This is the entry's last cycle; no code here checks it or removes the entry.
	 */
	int endCycle;
	String text;
}
