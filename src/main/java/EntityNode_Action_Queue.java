/**
 * Holds one shared NodeList, created empty at class load.
 */
class EntityNode_Action_Queue {
	// Map icons of the loaded region to draw, by their index in IconEntryHolder.entries.
	static NodeList actionQueue = new NodeList();
}
