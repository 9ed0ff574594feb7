/** Per-player tick of the scene, and the interface load on entering game state 3. */
class SceneSetup {
	/**
	 * One cycle of a player, as NpcUpdater.update runs one for an NPC: its forced move between
	 * moveStartCycle and moveEndCycle, otherwise one step along its path; then its facing and its
	 * animations; its overhead text counts down (the labels read 150 to 0) and goes at 0. The
	 * render plane (renderState) does not change the cycle.
	 */
	static final void refreshPlayer(byte guard, int renderState, Player player) {
		int tick = Texture3D.tickCounter;
		if (player.moveStartCycle <= tick && tick < player.moveEndCycle) {
			ActorController.moveActorTowardTarget(player, 12288);
		} else {
			player.stepAlongPath();
		}
		GLTextureBuilderImpl.updateFacing(-31138, player);
		Projectile.updateAnimators(1, player);
		if (player.textCycles > 0 && --player.textCycles == 0)
			player.overheadText = null;
	}

	/**
	 * Entering state 3: when the load id changed since the last time, the interfaces are rebuilt
	 * as IgnoredStreamNode.reloadWorld does for state 7, and the id is recorded (the same step,
	 * read from that sibling).
	 */
	static final void beginLoad(int guard, boolean changed) {
		IgnoredStreamNode.reloadWorld((byte) 34, changed);
		ScreenState.lastLoadedId = AnimationCache.currentLoadId;
	}
}
