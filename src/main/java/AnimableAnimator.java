/** Plays the animation of a scene entity (a spot effect, projectile or animated object). */
class AnimableAnimator extends Animator {
	// Detail flags the animation system was last given (bit 0x40: low detail).
	static int animationFlags;
	/**
	 * Binds an animator to a scene entity so that frame sounds come from that entity. It also
	 * keeps the shared detail flags that frame sets are built under.
	 */
	static int thirdNearestDistance;
	protected Animable owner;

	AnimableAnimator(Animable owner, boolean fixed) {
		this.owner = owner;
		// A fixed animator starts in mode 1 instead of the default mode.
		if (fixed)
			mode = 1;
	}

	/** The frame's sound at the entity (the local player's heard everywhere). */
	void playFrameSound(int frame) {
		SoundEffectLoader.queueAmbientSound(frame, definition, owner, 50);
	}

	/** Takes the detail flags; frame sets built under the old flags are dropped. */
	static final void applyAnimationFlags(byte check, int flags) {
		// Replacing the table forces every frame set to be rebuilt under the new flags; passing
		// the same flags again keeps the loaded sets.
		if (flags != animationFlags)
			FrameSetCache.frameSets = new HashTable(64);
		animationFlags = flags;
	}
}
