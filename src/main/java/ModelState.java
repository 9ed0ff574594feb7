/**
 * A spot effect type: the model and animation to show, whether the animation loops and whether
 * the effect stops while the actor moves. build() makes the drawable model for an effect placed
 * in the scene, fitted to the ground; createModel() the one an actor or projectile shows.
 *
 * The opcode layout of decode is this project's own (the stand-in server writes the same):
 * 1 model id (unsigned short), 2 animation id (unsigned short), 3 the animation loops (no
 * value), 4 the effect stops while the actor moves (no value); 0 ends the type.
 */
class ModelState {

	/**
	 * Also the base of the cache key in createModel, combined with the toolkit id.
	 */
	int id;
	SpotEffectLoader loader;
	/**
	 * Stays -1 until decode reads a value for it.
	 */
	int modelId = -1;
	int animId = -1;
	boolean isLooping;
	boolean movementDependent;

	/** Reads opcodes until 0. */
	final void decode(Buffer buffer) {
		for (int opcode = buffer.readUByte(); opcode != 0; opcode = buffer.readUByte()) {
			// An opcode other than 1 to 4 reads no bytes, so the next byte is taken as the next
			// opcode.
			if (opcode == 1)
				modelId = buffer.readUnsignedShort();
			else if (opcode == 2)
				animId = buffer.readUnsignedShort();
			else if (opcode == 3)
				isLooping = true;
			else if (opcode == 4)
				movementDependent = true;
		}
	}

	/**
	 * The effect's model with the given build flags, posed by the animator when animate is set.
	 * The unposed model is kept per toolkit (GraphicEntityNode.graphicCache). Null while the
	 * model is not loaded.
	 */
	final DrawableModel createModel(byte guard, boolean animate, Animator animator, int flags, GraphicsToolkit toolkit) {
		int modelFlags = flags;
		// The animator's flags widen the build flags only when animate is set and an animator is
		// given.
		if (animate && animator != null)
			modelFlags |= animator.getModelFlags(0);
		ResourceCache cache = GraphicEntityNode.graphicCache;
		DrawableModel drawable;
		synchronized (cache) {
			// The key packs the type id with the toolkit's id from bit 29 up; e.g. id 5 on toolkit
			// 1 is 5 | 1 << 29 = 536870917.
			drawable = (DrawableModel) cache.getCached(false, id | toolkit.toolkitId << 29);
		}
		// On a miss, or when the d check on the cached model gives a non-zero result, the model is
		// loaded and built again; otherwise the cached one is used.
		if (drawable == null || toolkit.d(drawable.ua(), modelFlags) != 0) {
			if (drawable != null)
				modelFlags = toolkit.e(modelFlags, drawable.ua());
			// A model that is still loading gives null and leaves any older cached entry in place.
			Model model = ModelLoader.loadModel(CacheKey.archive, modelId, true, 0);
			if (model == null)
				return null;
			drawable = toolkit.a(model, modelFlags, loader == null ? 0 : loader.effectFlags, 64, 850);
			drawable.s(modelFlags);
			synchronized (cache) {
				// The new build replaces the entry under the same key.
				cache.put(id | toolkit.toolkitId << 29, 108, drawable);
			}
		}
		if (animate && animator != null) {
			// The cached model is copied before it is posed, so the cached copy stays unposed.
			drawable = drawable.copy((byte) 1, modelFlags, true);
			animator.applyTo(drawable, 0);
		}
		// Posed or not, the returned model gets s with the caller's own flags, not the widened
		// ones.
		drawable.s(flags);
		return drawable;
	}

	/**
	 * The model at (x, y, z), animated by the animator when given and fitted to the planes when
	 * fit is set. Null while the model is not loaded.
	 */
	final DrawableModel build(Plane adjacent, int flags, int guard, boolean fit, int y, Animator animator, int x, byte mode,
			Plane origin, int z, GraphicsToolkit toolkit) {
		// Unlike createModel, nothing is cached here: every call builds a fresh model.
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
		// Fitting is done only when fit is set and at least one plane is given.
		if (fit && (origin != null || adjacent != null)) {
			drawable.p(mode, 0, origin, adjacent, x, y, z);
		}
		drawable.s(flags);
		return drawable;
	}
}
