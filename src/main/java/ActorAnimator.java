/** Plays an animation on some of an actor's body parts (the animation-set mask). */
class ActorAnimator extends Animator {
	/**
	 * Ties an animator to one actor, so that frame sounds are queued at that actor's position.
	 * reset lets a caller replay the current loop from its first frame.
	 */
	protected Actor actor;

	ActorAnimator(Actor actor) {
		this.actor = actor;
	}

	void playFrameSound(int frame) {
		SoundEffectLoader.queueAmbientSound(frame, definition, actor, 50);
	}

	/** Starts the current loop again from its first frame without restarting the delay. */
	final void reset(int check) {
		// Only the frame counters and the finished flag change; the definition and any delay state
		// set elsewhere are left alone.
		frameIndex = 0;
		frameTime = 0;
		finished = false;
	}
}
