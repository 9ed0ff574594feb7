/** The items lying on one tile, highest value first (see PlayerSync.insertItemNode). */
class ItemPile extends Node {
	NodeList items = new NodeList();
}
