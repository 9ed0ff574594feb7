/**
 * Advances one NPC by one tick: it picks a forced move or a path step, then updates facing,
 * animation and the overhead text timer.
 */
class NpcUpdater {
	/**
	 * One cycle of an NPC: between moveStartCycle and moveEndCycle its forced move toward the
	 * target tile, otherwise one step along its path; then its facing, its movement animation (the
	 * step's, or standing) and its animations; its overhead text counts down (the labels read 150
	 * to 0) and goes at 0. The type's update id (updateId) does not change the cycle.
	 */
	static final void update(byte guard, int updateId, Npc npc) {
		int tick = Texture3D.tickCounter;
		// This stays -1 during a forced move, so updateActorAnimation gets no step type for that
		// tick.
		int moveType = -1;
		if (npc.moveStartCycle <= tick && tick < npc.moveEndCycle) {
			ActorController.moveActorTowardTarget(npc, 12288);
		} else {
			moveType = npc.stepAlongPath();
		}
		int turn = GLTextureBuilderImpl.updateFacing(-31138, npc);
		PlayerSync.updateActorAnimation((byte) -96, npc.stepHeading, turn, moveType, npc);
		Projectile.updateAnimators(1, npc);
		if (npc.textCycles > 0 && --npc.textCycles == 0)
			npc.overheadText = null;
	}
}
