final class ProjectileRegistry {
	/**
	 * One shared static NodeList, empty at class load.
	 */
	static NodeList projectiles = new NodeList();
}
