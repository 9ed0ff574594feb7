/** One spot effect on an actor: the effect id (-1 when empty) and the animator that plays it. */
class ActorEffectSlot {
	/**
	 * Holds one effect's position data and owns an animator bound to the actor.
	 */
	int id = -1;
	int height;
	int rotation;
	int bodyPart = -1;
	Animator animator;

	ActorEffectSlot(Actor actor) {
		animator = new AnimableAnimator(actor, false);
	}
}
