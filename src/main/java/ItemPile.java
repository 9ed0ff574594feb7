class ItemPile extends Node {
}
