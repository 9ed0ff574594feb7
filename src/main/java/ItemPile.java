/** The items lying on one tile, highest value first (see PlayerSync.insertItemNode). */
class ItemPile extends Node {
	/**
	 * Created empty along with the pile; shownItems takes at most three entries from it.
	 */
	NodeList items = new NodeList();
	// The items the tile shows, top first: the most valuable, then up to two of other ids
	// (FillConstants.refreshGroundItems); null where the pile has fewer.
	GroundItemNode[] shownItems = new GroundItemNode[3];
}
