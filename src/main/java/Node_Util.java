/** The NPC side of the scene sound emitters (VisibilityOption.updateEntityDisplay). */
class Node_Util {
	/**
	 * The sound id an NPC's emitter plays, -1 for none. The tree decodes no sound ids for NPC types
	 * (NpcDefinition opcode 113 carries only volume and variant), so every NPC reads as silent.
	 */
	static final int getNpcSoundId(int guard, Npc npc) {
		// Both arguments are ignored, whatever NPC is passed, including null.
		return -1;
	}
}
