/** One particle: the emitter that made it, position and velocity in scene units, and its age. */
class SpawnedEntityNode {
	EntityNodeSpawner spawner;
	int x, y, z;
	int velocityX, velocityY, velocityZ;
	int age;
	int lifetime;
	int colour;

	SpawnedEntityNode(EntityNodeSpawner spawner, int lifetime, int colour) {
		this.spawner = spawner;
		this.lifetime = lifetime;
		this.colour = colour;
	}

	/** Moves the particle on by elapsed milliseconds; returns false once it has lived out. */
	final boolean advance(int elapsed) {
		age += elapsed;
		// Velocities are in units per second: a velocity of 300 over 50 ms moves 15 units, and
		// integer division drops any remainder each step.
		x += velocityX * elapsed / 1000;
		y += velocityY * elapsed / 1000;
		z += velocityZ * elapsed / 1000;
		return age < lifetime;
	}

	final void destroy() {
		spawner = null;
		// Setting age to lifetime makes the next advance return false, because age is then no
		// longer below lifetime.
		age = lifetime;
	}
}
