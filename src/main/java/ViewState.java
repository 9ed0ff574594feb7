/**
 * Shared view state: the count of NPC slots in use, the viewed target id, the per-slot x shifts of
 * hit marks, and the controller that silences scene sounds.
 */
class ViewState {
	// How many entries of ArchiveCache.npcNodes are in use (PacketParser.readNpcs adds and drops them).
	static int npcCount;
	// Target id and hit mark x offset table of the view. Each of the four hit mark slots on an
	// actor is shifted by its own entry: slot 0 at the centre, 1 stacked above it, 2 and 3 to the
	// left and right.
	static int targetId = -1;
	static int[] hitmarkOffsetsX = {0, 0, -16, 16};
	// Silences the scene's sound emitters when the client goes to the title screens
	// (ItemModelBuilder.setGameState).
	static SceneSoundController controller = new SceneSoundController();
}
