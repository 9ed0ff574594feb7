/**
 * Holds one shared static int; nothing here sets or reads it.
 */
class ActiveWidgetHolder {
	static int tileSize;
}
