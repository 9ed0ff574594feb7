/**
 * One shared NodeList, npcEmitters, created empty when the class loads.
 */
final class SoundLists {
	static NodeList npcEmitters = new NodeList();
}
