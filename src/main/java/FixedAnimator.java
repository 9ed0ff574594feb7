/** The animator of an interface component: a model that plays an animation or copies another's. */
class FixedAnimator extends Animator {
	static IncomingPacket incomingPacket;

	/** Copies what another animator plays, at its frame. */
	final void setAnimator(Animator source, byte check) {
		definition = source.definition;
		animationId = source.animationId;
		frameIndex = source.frameIndex;
		frameTime = source.frameTime;
		loops = source.loops;
		finished = source.finished;
	}

	final boolean isComplete(int check) {
		return finished || definition == null;
	}
}
