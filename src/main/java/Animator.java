/**
 * Plays one animation (a sequence definition): steps its frames by the definition's frame delays,
 * loops back by its loop offset up to its loop limit, and applies the current frame to models.
 * Frame ids are packed as frame-set group << 16 | file.
 */
class Animator {
	static Callback[] callbacks;
	static TileQuad[] quads;
	static TileQuad[] visibleQuads;

	protected AnimationDefinition definition;
	/**
	 * -1 means nothing is playing; play also puts it back to -1 when the loader returns no
	 * definition for an id.
	 */
	protected int animationId = -1;
	// Index of the current frame and the ticks spent in it.
	protected int frameIndex;
	protected int frameTime;
	/**
	 * Counts passes past the last frame; advance compares it with the definition's scaleValue as
	 * the loop limit.
	 */
	protected int loops;
	// Ticks to wait before the animation starts.
	int delay;
	// 0 loops, 1 holds the last frame, 2 stops at the end.
	protected int mode;
	protected boolean started;
	protected boolean finished;
	/**
	 * -1 until the tick-based play has run once; that first call only records the tick.
	 */
	private int lastTick = -1;

	/** Starts animation id after delay ticks (-1 stops); the same id already playing is kept. */
	final void play(int id, int delay) {
		// Asking again for the id already loaded changes nothing, so the frame, delay and counters
		// carry on; an id whose definition failed to load is looked up again.
		if (id == animationId && definition != null)
			return;
		animationId = id;
		definition = id == -1 ? null : Loaders.sequenceLoader.getSequence(id, false);
		// With no definition the id is reset, so isActive and getFrameId report that nothing
		// plays.
		if (definition == null)
			animationId = -1;
		this.delay = delay;
		// restart clears the frame, time, loop count and flags but keeps the mode, which start
		// sets afterwards.
		restart(1);
	}

	/** Starts with the given mode at frame frame (guard -8799); key seeds the start frame. */
	final void start(int mode, int id, int check, boolean keep, int key) {
		// Any other guard value returns without changing anything.
		if (check != -8799)
			return;
		if (keep && id == animationId)
			return;
		play(id, 0);
		this.mode = mode;
		// key chooses the start frame modulo the frame count: key 7 with 5 frames starts at frame
		// 2. A key of 0 or less leaves the frame where play left it, which is the current frame
		// when the same id was already playing.
		if (definition != null && definition.keyFrames != null && key > 0)
			frameIndex = key % definition.keyFrames.length;
	}

	/**
	 * Brings the animation up to the given tick (a spot effect updated each frame with the frame
	 * clock): advances by the ticks since the last call; the first call only takes the tick.
	 */
	final void play(boolean step, int tick) {
		// A tick equal to or before the last one advances nothing but is still recorded, so
		// counting starts again from the new value.
		if (lastTick != -1 && tick > lastTick)
			advance(step, tick - lastTick);
		lastTick = tick;
	}

	/** Stops the animation; the animator then plays nothing. */
	final void stop(int check) {
		definition = null;
		animationId = -1;
		restart(1);
	}

	final void restart(int check) {
		frameIndex = 0;
		frameTime = 0;
		loops = 0;
		started = false;
		finished = false;
	}

	final void setMode(int mode, byte check) {
		this.mode = mode;
	}

	/**
	 * Advances ticks game ticks. Returns true when the frame changed (or the animation ended),
	 * which is when the model needs the new frame applied.
	 */
	final boolean advance(boolean step, int ticks) {
		// Returns false without a definition, without frame delays, or once the animation has
		// finished.
		if (definition == null || definition.keyFrames == null || finished)
			return false;
		// The delay is used up first. With delay 3 and 5 ticks, 3 ticks go to the delay and 2 step
		// the frames. With 2 ticks, the delay drops to 1 and the call returns false.
		if (delay > 0) {
			int wait = Math.min(delay, ticks);
			delay -= wait;
			ticks -= wait;
			if (ticks <= 0)
				return false;
		}
		started = true;
		// started is already set, but with step false the frame time does not grow, so ticks past
		// the delay are dropped and not kept for later.
		if (!step)
			return false;
		boolean changed = false;
		int[] delays = definition.keyFrames;
		frameTime += ticks;
		// Frames advance while the time is over the current frame's delay. With delays {4, 4},
		// time 3 and 6 ticks, time 9 becomes 5 at frame 1, then 1 at frame 2, which is past the
		// end.
		while (frameTime > delays[frameIndex]) {
			// Taking at least one tick keeps the loop finite when a frame's delay is 0 or
			// negative.
			frameTime -= Math.max(1, delays[frameIndex]);
			frameIndex++;
			changed = true;
			if (frameIndex >= delays.length) {
				loops++;
				int loopOffset = definition.heightValue;
				int maxLoops = definition.scaleValue;
				// Only mode 0 loops, and only with an offset inside the frames and loops under the
				// limit (0 or less means no limit). With offset 2 and limit 3, the first two ends
				// jump to frame 2 and the third holds the last frame.
				if (mode == 0 && loopOffset >= 0 && loopOffset < delays.length
						&& (maxLoops <= 0 || loops < maxLoops)) {
					frameIndex = loopOffset;
				} else {
					frameIndex = delays.length - 1;
					frameTime = 0;
					// Mode 1 holds the last frame without finishing, so later calls run past it
					// again and report a change each time.
					finished = mode != 1;
					break;
				}
			}
			// A sound is queued for every frame reached, the loop-back frame included, but not at
			// the end, where break skips it.
			playFrameSound(frameIndex);
		}
		return changed;
	}

	/**
	 * Queues the sound of the frame just reached (AnimationDefinition.groupFrames): heard
	 * everywhere for an animation with no entity (an interface's model); the animators of scene
	 * entities queue it at the entity instead.
	 */
	void playFrameSound(int frame) {
		ResourceNodeHeap.playSoundEffect(definition, 0, frame);
	}

	final boolean isFinished(int check) {
		return finished;
	}

	final boolean hasStarted(boolean check) {
		return started;
	}

	/**
	 * Stays true for a finished animation until stop or play(-1) clears the definition.
	 */
	final boolean isActive(int check) {
		return definition != null;
	}

	/**
	 * Unlike isActive(int), this is false once the animation has finished.
	 */
	final boolean isActive(boolean check) {
		return definition != null && !finished;
	}

	final int getAnimationId(byte check) {
		return animationId;
	}

	final int getIndex(byte check) {
		return frameIndex;
	}

	final AnimationDefinition getDefinition(boolean check) {
		return definition;
	}

	/** Packed frame id (group << 16 | file) of the current frame, or -1. */
	final int getFrameId() {
		// frameIndex is used to index keyValues, so keyValues must be at least as long as
		// keyFrames.
		if (definition == null || definition.keyValues == null)
			return -1;
		return definition.keyValues[frameIndex];
	}

	/** Model build flags an animated model needs: vertex positions change. */
	final int getModelFlags(int check) {
		// The flag stays set while any definition is held, finished or not.
		return definition == null ? 0 : 0x1;
	}

	/**
	 * Applies the current frame to the model: the frame's transforms move the model's vertices
	 * (rotation is the model's quarter-turn rotation, 0..3, applied after the frame).
	 */
	final void apply(byte check, int rotation, DrawableModel model) {
		int frameId = getFrameId();
		if (frameId == -1 || model == null)
			return;
		// The unsigned shift keeps the group positive when the top bit is set; 0x00030005 gives
		// group 3, file 5.
		AnimFrameSet frames = FrameSetCache.getFrame(frameId >>> 16, frameId & 0xffff);
		// A frame set that is not loaded yet leaves the model as it is for this draw.
		if (frames != null)
			FrameSetCache.applyFrame(frames, model, rotation);
	}

	final void applyTo(DrawableModel model, int rotation) {
		// The same as apply with a fixed guard; the arguments come in the other order.
		apply((byte) -108, rotation, model);
	}

	/** Lights an entity queued for upload with the scene lights that reach it. */
	static final void applyLights(Animable entity, SceneLight[] lights) {
		entity.dirty = true;
	}


	// The lights applyLights may use when an entity is handled on the calling thread.
	private static SceneLight[] sceneLights = new SceneLight[8];

	/**
	 * Handles an entity on the calling thread as a scene load thread handles one it takes from
	 * its queue (AnimableUtil.queueAnimable, with the queues off): uploads it when it needs that,
	 * else lights it and, with the debug overlay on, labels it with the queue's label.
	 */
	static final void addToScene(Animable entity, EntityQueue queue) {
		// An entity that needs an upload is only uploaded in this call, with no lighting and no
		// label.
		if (entity.needsUpload) {
			entity.upload(WorldUtils.graphicsToolkit, -16);
		} else {
			applyLights(entity, sceneLights);
			// The label is drawn at the entity's screen position, and only while a text renderer
			// is set.
			if (EntityQueue.textRenderer != null)
				EntityQueue.textRenderer.drawString(entity.screenX, entity.screenY, queue.label, true, -256, -16777216);
		}
	}
}
