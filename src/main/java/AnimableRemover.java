/**
 * Holds one static call that detaches an animable from its list.
 */
class AnimableRemover {
	// Takes an animable out of the scene: out of whatever queue or list holds it. Null is ignored.
	static final void removeAnimable(Animable animable) {
		if (animable != null)
			animable.unlink(true);
	}
}
