/** Per-player tick of the scene, and the interface load on entering game state 3. */
class SceneSetup {
	/**
	 * One cycle of a player, as NpcUpdater.update runs one for an NPC: its forced move between
	 * moveStartCycle and moveEndCycle, otherwise one step along its path; then its facing, its
	 * movement animation (the step's, or standing) and its animations; its model, from its look
	 * and movement animator, gives its height; its overhead text counts down (the labels read 150
	 * to 0) and goes at 0. The render plane (renderState) does not change the cycle.
	 */
	static final void refreshPlayer(byte guard, int renderState, Player player) {
		// The tick is read once, so both ends of the forced-move window are compared against the
		// same value.
		int tick = Texture3D.tickCounter;
		int moveType = -1;
		// The window is half open: start 100 and end 104 cover ticks 100 to 103. During it
		// moveType stays -1, and that is the value the animation step then receives.
		if (player.moveStartCycle <= tick && tick < player.moveEndCycle) {
			ActorController.moveActorTowardTarget(player, 12288);
		} else {
			moveType = player.stepAlongPath();
		}
		// The facing step's result goes on to the animation step, together with the step heading
		// and moveType.
		int turn = GLTextureBuilderImpl.updateFacing(-31138, player);
		PlayerSync.updateActorAnimation((byte) -98, player.stepHeading, turn, moveType, player);
		Projectile.updateAnimators(1, player);
		PlayerDefinition look = player.look;
		// With no look, or a null model, modelHeight keeps its last value.
		if (look != null) {
			DrawableModel model = look.appearance.buildPlayerModel(look, player.movementAnimator, look.bodyDefinitionId,
					look.female, WorldUtils.graphicsToolkit, 0, 31357);
			// y grows downward: the model's top is its least y
			if (model != null)
				player.modelHeight = -model.fa();
		}
		// > 0 is tested first, so a count already at 0 or below is left alone; a count of 1 drops
		// to 0 and clears the text in this same cycle.
		if (player.textCycles > 0 && --player.textCycles == 0)
			player.overheadText = null;
	}

	/**
	 * Entering state 3: when the load id changed since the last time, the interfaces are rebuilt
	 * as IgnoredStreamNode.reloadWorld does for state 7, and the id is recorded (the same step,
	 * read from that sibling).
	 */
	static final void beginLoad(int guard, boolean changed) {
		// The id is recorded after the reload, so if reloadWorld throws, lastLoadedId keeps the
		// old id.
		IgnoredStreamNode.reloadWorld((byte) 34, changed);
		ScreenState.lastLoadedId = AnimationCache.currentLoadId;
	}
}
