/**
 * Mobile_Animated is a scene object whose model can be driven by an animator. The constructor
 * looks up its definition and, when that definition names an animation, starts an
 * AnimableAnimator. buildEntity loads the model through loadModel, which passes the animator only
 * while its animation is unfinished. It then applies any rotation steps and translates the model
 * to x, y, z. applyModel attaches or refreshes an EntityNodeSystem node, and buildEntity computes
 * bounds into slot 0 of a pooled entity node. It also caches the model's visibility, height and
 * extent, which isVisible, getModelHeight and getExtent return until the next build. Each static
 * ...Calls counter is incremented by its matching method.
 */
public class Mobile_Animated extends Mobile {
	static int isReadyCalls;
	static int getModelHeightCalls;
	@Override
	final boolean renderModel(GraphicsToolkit toolkit, int screenX, int screenY,
			boolean check) {
		if (check)
			finalize();
		renderCalls++;
		return false;
	}

	@Override
	final int getModelHeight(int arg) {
		if (arg != 2)
			rotationSteps = 46;
		getModelHeightCalls++;
		// Zero until buildEntity first succeeds, then the height of the last built model.
		return modelHeight;
	}

	private Animator animator;
	private int modelHeight;
	final void clearEntity(int arg) {
		clearEntityCalls++;
		// entityNode stays null until applyModel allocates one.
		if (entityNode != null)
			entityNode.markFrameChanged();
		if (arg != 0)
			getViewRect(-8, null);
	}

	@Override
	final boolean isVisible(int arg) {
		if (arg != 0)
			return false;
		isVisibleCalls++;
		// True until buildEntity replaces it with the model's own visibility.
		return modelVisible;
	}

	@Override
	final void clearFlags(int arg) {
		clearFlagsCalls++;
		// throws ArithmeticException for some arguments
		int guard = 5 / ((-51 - arg) / 60);
		throw new IllegalStateException();
	}

	private final void applyModel(GraphicsToolkit toolkit,
			DrawableModel model, AudioRotation rotation, boolean alwaysUpdate) {
		// buildEntity itself passes false here, so this branch never re-enters it.
		if (alwaysUpdate)
			buildEntity((byte) -104, null);
		applyModelCalls++;
		model.applyTransform(rotation);
		AnimationFrame[] models = model.getAnimationFrames();
		VertexGroup[] textures = model.getVertexGroups();
		// A node is allocated only when there is none or the current one is disabled, and only if
		// the model has frames or vertex groups to give it.
		if ((entityNode == null || entityNode.disabled)
				&& (models != null || textures != null))
			entityNode = EntityNodeSystem.allocate(Texture3D.tickCounter, true);
		if (entityNode != null) {
			entityNode.updateEntity(toolkit, Texture3D.tickCounter, models,
					textures, false);
			// The offset uses the level and tile bounds inherited from Mobile.
			entityNode.setOffset(level, minTileX, maxTileX, minTileY,
					maxTileY);
		}
	}

	@Override
	final ViewRect getViewRect(int arg, GraphicsToolkit toolkit) {
		if (arg != 4058)
			incomingPacket = null;
		getViewRectCalls++;
		return null;
	}

	@Override
	final void draw(int dx, int check, int dz, GraphicsToolkit toolkit,
			boolean blend, int dy, Animable other) {
		drawCalls++;
		if (check == 0)
			throw new IllegalStateException();
	}

	private int definitionId;
	private int rotationSteps = 0;
	static int hasForceFlagCalls;
	static int applyPlaneCalls;

	@Override
	final PooledEntityNode buildEntity(byte arg, GraphicsToolkit toolkit) {
		buildEntityCalls++;
		if (arg != -20)
			modelCache = null;
		// Flags are 2048 with no rotation steps, otherwise 5 | 2048 = 2053.
		DrawableModel model = loadModel(toolkit, -14374, (rotationSteps == 0 ? 0 : 5) | 2048, definitionId);
		if (model == null)
			return null;
		// ~rotationSteps equals -1 only when rotationSteps is 0, so this rotates whenever steps
		// are set; for example, 3 steps pass 6144.
		if (~rotationSteps != -1)
			model.a(rotationSteps * 2048);
		AudioRotation rotation = toolkit.t();
		rotation.setTranslation(x, y, z);
		// The entity node is updated with the translated frames before the pooled node's bounds
		// are computed.
		applyModel(toolkit, model, rotation, false);
		PooledEntityNode entity = ObjectDefinition.acquireEntityNode((byte) 116, 1, false);
		if (SocketConnector.threaded)
			model.computeBoundsThreaded(rotation, entity.slots[0],
					AudioMixer.threadIndex, 0);
		else
			model.computeBounds(rotation, entity.slots[0],
					0);
		if (entityNode != null) {
			ModelData batch = entityNode.getModel();
			if (!SocketConnector.threaded)
				toolkit.a(batch);
			else
				toolkit.a(batch, AudioMixer.threadIndex);
		}
		// These cached values serve the getters until the next successful build.
		modelVisible = model.F();
		modelHeight = model.fa();
		modelExtent = model.ma();
		return entity;
	}

	private boolean modelVisible = true;
	private EntityNodeSystem entityNode;
	private int modelExtent;
	@Override
	protected final void finalize() {
		if (entityNode != null)
			entityNode.markFrameChanged();
		finalizeCalls++;
	}

	Mobile_Animated(int id, int key, int dx, int dy, int sizeX, int plane,
			int x, int y, int rotation, int level, int startFrame,
			int rotationSteps, boolean defaultIdle) {
		super(dx, dy, sizeX, plane, x, y, rotation, level, startFrame, false,
				(byte) 0);
		modelHeight = 0;
		modelExtent = 0;
		this.rotationSteps = rotationSteps;
		definitionId = id;
		ModelState state = AudioPan.definitionLoader.get(definitionId, 1);
		int animId = state.animId;
		if (animId != -1) {
			animator = new AnimableAnimator(this, false);
			// A non-looping animation starts with flags 2 and a looping one with 0. defaultIdle
			// overrides both with 1.
			int flags = !state.isLooping ? 2 : 0;
			if (defaultIdle)
				flags = 1;
			animator.start(flags, animId, -8799, false, key);
		}
	}

	final void setAnimFrame(int frame, int flag) {
		setAnimCalls++;
		// The frame is applied only while an animator exists and its animation is not finished.
		if (animator != null && !animator.isFinished(flag - 2156))
			animator.play(true, frame);
		if (flag != 2048)
			setAnimFrame(-55, 62);
	}

	public static void clearStatic(byte arg) {
		modelCache = null;
		incomingPacket = null;
		// throws ArithmeticException for some arguments
		int guard = -7 % ((arg - 45) / 49);
	}

	@Override
	final void reset(GraphicsToolkit toolkit, int check) {
		applyPlaneCalls++;
		// Loads with flags 0 and only refreshes the entity node; it builds no bounds.
		DrawableModel model = loadModel(toolkit, -14374, 0, definitionId);
		if (model != null) {
			AudioRotation rotation = toolkit.t();
			rotation.setTranslation(x, y, z);
			applyModel(toolkit, model, rotation, false);
		}
		if (check != -16)
			clearFlags(-15);
	}

	static int getViewRectCalls;
	static ModelCacheEntry[] modelCache = new ModelCacheEntry[50];
	static int drawCalls;
	static int idleCalls;
	static int renderCalls;
	final boolean isIdle(byte arg) {
		// Any argument up to 117 reports idle without consulting the animator.
		if (arg <= 117)
			return true;
		idleCalls++;
		// Reports idle only when an animator exists and is no longer active; with no animator this
		// returns false.
		if (animator != null && !animator.isActive(true))
			return true;
		return false;
	}

	@Override
	final int getExtent(int arg) {
		// throws ArithmeticException for some arguments
		int guard = 70 % ((-44 - arg) / 39);
		getExtentCalls++;
		return modelExtent;
	}

	@Override
	final boolean isModelReady(boolean arg) {
		isReadyCalls++;
		if (arg)
			return false;
		return false;
	}

	@Override
	final boolean hasForceFlag(byte arg) {
		hasForceFlagCalls++;
		if (arg > -108)
			getExtent(37);
		return false;
	}

	private final DrawableModel loadModel(GraphicsToolkit toolkit, int check, int flags, int id) {
		getModelForCalls++;
		// With check -14374, the XOR gives 1, the same definition variant the constructor reads.
		ModelState modelData = AudioPan.definitionLoader.get(id, check ^ 0xffffc7db);
		Plane origin = AbstractCameraState.planes[level];
		// Plane 3 and above has no plane over it, so adjacent is null.
		Plane adjacent = plane >= 3 ? null : AbstractCameraState.planes[plane + 1];
		if (check != -14374)
			isModelReady(true);
		// The animator is passed only while unfinished; once it finishes, the static model is
		// built.
		if (animator != null && !animator.isFinished(-104))
			return modelData.build(adjacent, flags, 8, true, y, animator,
					x, (byte) 2, origin, z, toolkit);
		// With check -14374, the XOR gives 8, the same value the animated branch passes.
		return modelData.build(adjacent, flags, check ^ 0xffffc7d2,
				true, y, null, x, (byte) 2, origin, z,
				toolkit);
	}

	static int isVisibleCalls;
	static int getExtentCalls;
	static IncomingPacket incomingPacket = new IncomingPacket(41, 0);
	static int finalizeCalls;
	final boolean isAnimDone(byte arg) {
		if (arg != 118)
			clearFlags(-40);
		isAnimCalls++;
		// With argument 118 this asks isFinished(-110). The animation counts as done when there is
		// no animator or it has finished.
		if (animator != null && !animator.isFinished(arg - 228))
			return false;
		return true;
	}

	static double cachedTime = -1.0;
	static int applyModelCalls;
	static int getModelForCalls;

	static int clearEntityCalls;
	static int isAnimCalls;
	static int setAnimCalls;
	static int buildEntityCalls;
	static int clearFlagsCalls;
}
