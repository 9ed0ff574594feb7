/**
 * A spot effect's model state: the model and animation to show (the state cache fills them from
 * the definition). build() makes the drawable model for a frame, fitted to the ground.
 */
class ModelState {

	int modelId = -1;
	int animId = -1;
	boolean isLooping;

	/**
	 * The model at (x, y, z), animated by the animator when given and fitted to the planes when
	 * fit is set. Null while the model is not loaded.
	 */
	final DrawableModel build(Plane adjacent, int flags, int guard, boolean fit, int y, Animator animator, int x, byte mode,
			Plane origin, int z, GraphicsToolkit toolkit) {
		Model model = ModelLoader.loadModel(CacheKey.archive, modelId, true, 0);
		if (model == null) {
			return null;
		}
		if (animator != null) {
			flags |= animator.getModelFlags(0);
		}
		DrawableModel drawable = toolkit.a(model, flags, 0, 64, 850);
		if (animator != null) {
			animator.applyTo(drawable, 0);
		}
		if (fit && (origin != null || adjacent != null)) {
			drawable.p(mode, 0, origin, adjacent, x, y, z);
		}
		drawable.s(flags);
		return drawable;
	}
}
