/** An animation on an actor that waits delay ticks before it starts (queued spot animations). */
class DelayedAnimator extends Animator {
	protected Actor actor;

	DelayedAnimator(Actor actor, int id, int delay) {
		this.actor = actor;
		// delay is set after play, so whatever play leaves in it is replaced.
		play(id, 0);
		this.delay = delay;
	}

	void playFrameSound(int frame) {
		// The sound is queued with this animator's definition at its actor.
		SoundEffectLoader.queueAmbientSound(frame, definition, actor, 50);
	}
}
