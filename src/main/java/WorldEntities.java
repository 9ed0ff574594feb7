/**
 * Advances the live projectiles once per tick and drops the expired ones.
 */
class WorldEntities {
	/**
	 * Moves the projectiles of the zone packets one tick (ProjectileRegistry.projectiles): one
	 * whose end cycle (delay) has passed is dropped, one whose start cycle (flag) has come moves
	 * along its path and takes the tile it is over.
	 */
	static final void process(int guard) {
		for (ProjectileNode node = (ProjectileNode) ProjectileRegistry.projectiles.getNextNode((byte) -84); node != null;
				node = (ProjectileNode) ProjectileRegistry.projectiles.getPreviousCursor((byte) 99)) {
			Projectile projectile = node.projectile;
			// The test is >, so a projectile still moves on its end cycle. For example, with start
			// 100 and end 130 it moves on ticks 100 to 130 and is dropped at 131; before tick 100
			// it stays still.
			if (Texture3D.tickCounter > projectile.delay) {
				node.unlink(1976);
			} else if (Texture3D.tickCounter >= projectile.flag) {
				// Target first, then position, then tile, so the tile comes from the new place.
				projectile.updateFollowTarget(16);
				projectile.advancePosition(1, 56);
				projectile.syncTilePosition(63);
			}
		}
	}
}
