/**
 * Expires timed tile texts by walking the shared text list and unlinking every text whose end tick
 * has passed.
 */
class Messages {
	/**
	 * Drops the tile texts (Codec.textEntities, from the zone packets) whose time is up: each is
	 * shown until the tick its endCycle names.
	 */
	static final void processQueued(boolean guard) {
		for (EntityNode_Text text = (EntityNode_Text) Codec.textEntities.getNextNode((byte) -84); text != null;
				text = (EntityNode_Text) Codec.textEntities.getPreviousCursor((byte) 99)) {
			// A text whose endCycle equals the current tick is still kept for that tick.
			if (text.endCycle < Texture3D.tickCounter)
				text.unlink(1976);
		}
	}
}
