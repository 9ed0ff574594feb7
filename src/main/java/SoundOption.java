/** The player side of the scene sound emitters (VisibilityOption.updateEntityDisplay). */
class SoundOption {
	/**
	 * The sound id a player's emitter plays, -1 for none. The appearance block (Player.readAppearance)
	 * carries only the sound variant, no sound id, so every player reads as silent.
	 */
	static final int getPlayerSoundId(Player player, int guard) {
		// No argument is read: every player, even null, gives -1.
		return -1;
	}
}
