/**
 * The sounds of the scene's emitters (ViewState.controller): the client going to the title
 * screens silences them; back in the game they start again as the player comes near them
 * (Node_SoundUpdater).
 */
class SceneSoundController {
	/** inGame false (entering the login and lobby states) stops every emitter's stream. */
	final void update(int guard, boolean inGame) {
		// That this title-screen switch is of the emitter sounds is a choice: the caller shows only
		// that it follows the title music.
		if (inGame || CacheState.soundMixer == null)
			return;
		// Scene emitters go first, then NPC emitters. A call with inGame true never reaches this
		// point, so this method never starts a sound.
		stopAll(Node_Linked_Sounds.emitters);
		stopAll(SoundLists.npcEmitters);
	}

	private static void stopAll(NodeList emitters) {
		// Each emitter the cursor yields goes to Node_SoundUpdater.stop; an empty list ends the
		// loop at once.
		for (Node_SoundEmitter emitter = (Node_SoundEmitter) emitters.getNextNode((byte) -84); emitter != null;
				emitter = (Node_SoundEmitter) emitters.getPreviousCursor((byte) 91))
			Node_SoundUpdater.stop(emitter);
	}
}
