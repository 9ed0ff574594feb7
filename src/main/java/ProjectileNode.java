/**
 * Links a projectile into ProjectileRegistry.projectiles (the zone updates add them there; the
 * name ProjectileCachedNode they used is taken by the particle node class).
 */
class ProjectileNode extends Node {
	Projectile projectile;

	/**
	 * Wraps a projectile so it can sit in a NodeList; the node holds the projectile reference.
	 */
	ProjectileNode(Projectile projectile) {
		this.projectile = projectile;
	}
}
