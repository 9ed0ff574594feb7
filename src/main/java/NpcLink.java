/** Links an NPC into a list, with the node (a sound stream) that goes with it there. */
class NpcLink extends Node {
	Npc npc;
	/**
	 * readNpcs sets only npc on the links it creates, so this stays null there.
	 */
	Node linkedNode;
}
