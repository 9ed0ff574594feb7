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

	/**
	 * Draws what goes over the interfaces, under the cursor (FrameRenderer): the open right-click
	 * menu.
	 */
	static final void drawAll(byte guard, GraphicsToolkit toolkit) {
		// That the menu is what this draws is a reading of the caller: nothing else draws it.
		if (MenuGroup.open)
			MobileCachedNode.drawMenu(toolkit, false);
	}
}
