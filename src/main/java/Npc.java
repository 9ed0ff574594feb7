/** A non-player character: its definition (name, size, options, models) and NPC-only state. */
class Npc extends Actor {
	static boolean useGraphicsToolkit;
	NpcDefinition definition;
	String name;
	int combatLevel;
	// Tile to turn toward once the NPC stands still (-1 for none).
	int faceTileX = -1;
	int faceTileZ = -1;

	/**
	 * check is never read.
	 */
	final BodyPartDefinition getBodyDefinition(boolean check) {
		// With no definition the id is -1, which goes to the loader like any other id.
		int id = definition == null ? -1 : definition.bodyDefinitionId;
		return BodyPartDefinition.loader.getBodyPartDefinition(-32407, id);
	}
}
