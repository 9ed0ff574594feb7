/**
 * Two scene helpers. One reads a tile's decoration slot from the shared SceneData grid. The other
 * clears a player's secondary animation before a step when its definition's walking precedence
 * asks for that.
 */
class AnimationUtils {
	/**
	 * The wall decoration on a tile (layer 1; ProducingGraphicsBuffer.getAnimableAt gives the
	 * wall), or null for an empty tile. The indices are not range-checked.
	 */
	static final Object getAnimableAt(int plane, int x, int y) {
		LocTile locTile = SceneData.locTiles[plane][x][y];
		if (locTile == null)
			return null;
		return locTile.animableA;
	}

	/**
	 * Before the player steps to a new tile (movementType 127, a placement, does not come here):
	 * an animation whose walking precedence (property 10, secondaryMode) is 1 stops when the
	 * actor moves, as the moving actor's priority 3 effects do in Projectile.
	 */
	static final void applyActorAnimation(Player player, int movementType, int guard) {
		Animator animator = player.secondaryAnimator;
		// That precedence 1 means "stop on move" is read from the priority tests in Projectile.
		if (animator.isActive(52) && animator.getDefinition(false).secondaryMode == 1) {
			// The animation data is dropped together with the animation.
			player.animationData = null;
			// play(-1, 0) clears the definition and resets the frame, time, loop count and started
			// and finished flags.
			animator.play(-1, 0);
		}
	}
}
