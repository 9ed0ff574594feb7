/*
 * Runs one particle emitter. The constructor binds it to a frame and a system. update ages this
 * emitter's particles in the system's shared slot array and spawns new ones from a fractional
 * credit. draw calls update without spawning, to bring the particles up to a given time. All
 * emitters of a system share its slots, and each particle remembers its spawner, so an emitter
 * only ages and frees its own.
 */
import java.util.Random;

/**
 * A particle emitter on a model (one per emitter frame the model carries): spawns particles into
 * its system's slots at its type's rate, ages them and drops the dead ones. lockCount counts the
 * live particles that keep it alive once the model no longer carries it.
 */
class EntityNodeSpawner extends Node {
	private static Random random = new Random();
	AnimationFrame animationFrame;
	FrameGroup frameSet;
	boolean flagged;
	int lockCount;
	private EntityNodeSystem system;
	private long lastTime;
	// Spawn credit in 1/1000 particles.
	private int pending;

	EntityNodeSpawner(GraphicsToolkit toolkit, AnimationFrame frame, EntityNodeSystem system, long time) {
		animationFrame = frame;
		this.system = system;
		lastTime = time;
		// A frame with no group gets a fresh FrameGroup, so update can read its rate, lifetime and
		// spread without a null check.
		frameSet = frame.lookupFrameGroup((byte) 0);
		if (frameSet == null)
			frameSet = new FrameGroup();
	}

	/** Starts spawning afresh (the model carries this emitter again). */
	final void restart(int check) {
		// Clearing the credit means no burst of particles is owed for the time the emitter was not
		// carried.
		pending = 0;
	}

	/** Takes the emitter out of its system's list. */
	final void unlink(boolean keep) {
		unlink(1976);
	}

	/**
	 * Ages this emitter's particles by elapsed milliseconds and, when spawn is set, adds the new
	 * particles due in that time at the emitter's offset, moving up with some spread.
	 */
	final void update(long time, byte check, boolean spawn, int elapsed, GraphicsToolkit toolkit) {
		lastTime = time;
		SpawnedEntityNode[] slots = system.modelSlots;
		// The count is rebuilt from zero on each call: it covers the particles still alive after
		// ageing plus those spawned this call.
		lockCount = 0;
		for (int i = 0; i < slots.length; i++) {
			SpawnedEntityNode particle = slots[i];
			if (particle == null || particle.spawner != this)
				continue;
			if (particle.advance(elapsed)) {
				lockCount++;
			} else {
				particle.destroy();
				slots[i] = null;
				system.entityCount--;
			}
		}
		if (!spawn || flagged)
			return;
		// Example: 16 ms at rate 250 adds 4000, enough for four particles if four free slots
		// exist.
		pending += elapsed * frameSet.spawnRate;
		// The loop stops when the credit falls below one particle or the slots run out; credit
		// that finds no free slot stays unspent.
		for (int slot = 0; pending >= 1000 && slot < slots.length; slot++) {
			if (slots[slot] != null)
				continue;
			SpawnedEntityNode particle = new SpawnedEntityNode(this, frameSet.lifetime, frameSet.colour);
			particle.x = animationFrame.frameOffsetX;
			// The height is negated because up is negative y here, matching velocityY = -speed.
			particle.y = -animationFrame.frameHeight;
			particle.z = animationFrame.frameOffsetY;
			int spread = frameSet.spread;
			// nextInt(2 * spread + 1) - spread gives -spread..spread inclusive; for example,
			// spread 3 gives -3..3.
			particle.velocityX = spread == 0 ? 0 : random.nextInt(2 * spread + 1) - spread;
			particle.velocityY = -frameSet.speed;
			particle.velocityZ = spread == 0 ? 0 : random.nextInt(2 * spread + 1) - spread;
			slots[slot] = particle;
			system.entityCount++;
			lockCount++;
			pending -= 1000;
		}
		// Capping the credit at one particle stops a long pause, or a full slot array, from
		// releasing a burst later.
		if (pending > 1000)
			pending = 1000;
	}

	/** Brings this emitter's particles to the given time before they are drawn. */
	final void draw(long time, int check, GraphicsToolkit toolkit) {
		// A time at or before lastTime gives a gap of zero or less, which leaves the particles as
		// they are.
		int elapsed = (int) (time - lastTime);
		if (elapsed > 0)
			update(time, (byte) -116, false, elapsed, toolkit);
	}
}
