/*
 * Mobile_Object is a scene object built from an ObjectDefinition's cached model variant. The
 * constructor works out whether the object is interactive and may preload. It then fetches a
 * variant with flags 2048, plus 0x10000 when forceFlag is set, keeping the variant's drawable
 * model and any packet parser that came with it. buildEntity and renderModel place that model at
 * x, y, z to compute bounds or hit-test. draw merges the model with a neighbouring object's model.
 * flushPlane and submitPlane consume the stored parser once, and after that fetch a fresh one only
 * when preloading is allowed. A static helper builds a GraphicsToolkit sized to a canvas.
 */
import java.awt.Dimension;

/**
 * The model field is fixed after construction; getOrBuildModel returns other variants without
 * storing them.
 */
public class Mobile_Object extends Mobile implements SceneObject {
	static int getModelCalls;
	static int acquireCalls;
	static int resetCalls;
	static int getSizeCalls;
	@Override
	final PooledEntityNode buildEntity(byte arg, GraphicsToolkit toolkit) {
		createEntityCalls++;
		// An entity is built only for argument -20 and only when a model was acquired.
		if (arg != -20)
			return null;
		if (model == null)
			return null;
		AudioRotation rotation = toolkit.t();
		rotation.setTranslation(x, y, z);
		// The interactive flag computed in the constructor is passed through to the pool.
		PooledEntityNode entity = ObjectDefinition.acquireEntityNode((byte) 114, 1, interactive);
		if (!SocketConnector.threaded)
			model.computeBounds(rotation, entity.slots[0],
					0);
		else
			model.computeBoundsThreaded(rotation, entity.slots[0],
					AudioMixer.threadIndex, 0);
		return entity;
	}

	@Override
	public final void tick(int arg) {
		if (model != null)
			model.refresh();
		tickCalls++;
		// throws ArithmeticException for some arguments
		int guard = -83 % ((arg - 54) / 59);
	}

	final int getSize(byte arg) {
		getSizeCalls++;
		if (arg != -41)
			alternate = true;
		if (model == null)
			return 15;
		return model.na() / 4;
	}

	@Override
	public final int getDefinitionKey(byte arg) {
		getDefKeyCalls++;
		if (arg != -11)
			type = (byte) -108;
		// Masking undoes the short cast made in the constructor, so a stored -1 reads back as
		// 65535.
		return definitionKey & 0xffff;
	}

	@Override
	final boolean isModelReady(boolean arg) {
		isReadyCalls++;
		// Ready when there is no model, or when the model's r() reports false.
		if (model != null) {
			if (model.r())
				return false;
			return true;
		}
		if (arg)
			return true;
		return true;
	}

	@Override
	final void clearFlags(int arg) {
		clearFlagsCalls++;
		// throws ArithmeticException for some arguments
		int guard = -25 / ((arg + 51) / 60);
		// This clears the same 0x10000 bit the constructor adds for a forced object, both here and
		// on the model's flags.
		forceFlag = false;
		if (model != null)
			model.s(model.ua()
					& ~0x10000);
	}

	@Override
	final int getModelHeight(int arg) {
		getModelHeightCalls++;
		// Any argument but 2 returns the fixed height 105.
		if (arg != 2)
			return 105;
		if (model != null)
			return model.fa();
		return 0;
	}

	public static void clearStatic(boolean arg) {
		// The recursive call passes true, so it recurses only once.
		if (!arg)
			clearStatic(true);
		incomingPacket = null;
	}

	@Override
	public final int getType(int arg) {
		if (arg != 28440)
			return 127;
		getTypeCalls++;
		return type;
	}

	protected DrawableModel model;
	private ViewRect viewRect;
	private PacketParser pendingParser;
	private short definitionKey;
	private boolean forceFlag;
	private byte type;
	static int getTypeCalls;
	private byte variant;
	private boolean alternate;
	private boolean interactive;
	private boolean canPreload;
	static int drawCalls;
	static int createEntityCalls;
	static int getVariantCalls;
	static int clearFlagsCalls;
	static int canPreloadCalls;
	static IncomingPacket incomingPacket = new IncomingPacket(3, 20);
	static int getDefKeyCalls;
	static int tickCalls;
	static int isReadyCalls;
	static int preloadCalls;
	static int interactiveCalls;
	static int toolkitCalls;
	static int applyPlaneCalls;
	static int getModelHeightCalls;
	static boolean canvasResizable = true;

	Mobile_Object(GraphicsToolkit toolkit, ObjectDefinition definition,
			int level, int plane, int x, int y, int offsetY,
			boolean alternate, int offsetX, int offsetZ, int offsetYaw,
			int offsetPitch, int type, int variant, boolean forceFlag) {
		super(level, plane, x, y, offsetY, offsetX, offsetZ, offsetYaw,
				offsetPitch, definition.ambientTint == 1,
				CachedNode_Flags.lookupFlags((byte) 47, variant, type));
		this.plane = (byte) plane;
		this.forceFlag = forceFlag;
		this.type = (byte) type;
		this.alternate = alternate;
		// Interactive only when the definition has a non-zero interaction type and the object is
		// not alternate.
		interactive = definition.interactionType != 0 && !alternate;
		this.variant = (byte) variant;
		definitionKey = (short) definition.definitionKey;
		// Preloading needs toolkit.y(), a static definition, a non-alternate object and a non-zero
		// detail setting.
		canPreload = toolkit.y() && definition.isStatic
				&& !this.alternate
				&& PreferencesNode.preferences.detailSetting
						.getValue(480102311) != 0;
		int flags = 2048;
		if (this.forceFlag)
			flags |= 0x10000;
		CachedModel mv = acquireVariant((byte) 10, flags, toolkit,
				canPreload);
		if (mv != null) {
			model = mv.drawableModel;
			pendingParser = mv.extraData;
			// A forced object works on a copy built with the forced flags, not on the variant's
			// own instance.
			if (this.forceFlag)
				model = model.copy((byte) 0, flags, false);
		}
	}

	@Override
	final void reset(GraphicsToolkit toolkit, int arg) {
		if (arg != -16)
			alternate = false;
		resetCalls++;
	}

	@Override
	public final int getVariant(byte arg) {
		if (arg != -42)
			pendingParser = null;
		getVariantCalls++;
		return variant;
	}

	static final GraphicsToolkit createToolkit(NativeBufferSource source,
			int index, byte check, int type, java.awt.Canvas canvas,
			ArchiveCache2 archive) {
		toolkitCalls++;
		// Any check below 62 clears the static canvasResizable flag for every instance.
		if (check < 62)
			canvasResizable = false;
		Dimension size;
		int width;
		int height;
		// With no canvas, the toolkit is created at 0 by 0.
		if (canvas == null) {
			width = 0;
			height = 0;
		} else {
			size = canvas.getSize();
			height = size.height;
			width = size.width;
		}
		// Height is passed before width.
		return GraphicsToolkit.create(type, index, archive, height,
				source, (byte) 52, width, canvas);
	}

	@Override
	final boolean renderModel(GraphicsToolkit toolkit, int screenX, int screenY,
			boolean check) {
		preloadCalls++;
		// Flags 131072 ask for a hit-test-capable model. The stored model is reused when toolkit.d
		// reports it compatible; otherwise a variant is fetched for this call only.
		DrawableModel model = getOrBuildModel(0, 131072, toolkit);
		if (check)
			getModelHeight(-26);
		if (model != null) {
			AudioRotation rotation = toolkit.t();
			rotation.setTranslation(x, y, z);
			if (!SocketConnector.threaded)
				return model.hitTest(screenY, screenX, rotation, false, 0);
			return model.hitTestThreaded(screenY, screenX, rotation, false, 0,
					AudioMixer.threadIndex);
		}
		return false;
	}

	@Override
	public final void flushPlane(GraphicsToolkit toolkit, byte check) {
		applyPlaneCalls++;
		PacketParser parser = null;
		// The stored parser is used once and then cleared. Later calls fetch a variant with flags
		// 262144 only when preloading is allowed; otherwise the parser stays null.
		if (pendingParser == null && canPreload) {
			CachedModel mv = acquireVariant((byte) 10, 262144, toolkit,
					true);
			parser = mv == null ? null : mv.extraData;
		} else {
			parser = pendingParser;
			pendingParser = null;
		}
		// throws ArithmeticException for some arguments
		int guard = 87 / ((check - 30) / 34);
		if (parser != null)
			NetworkedEntity.applyPlaneUpdate(parser, plane, x, z, null);
	}

	@Override
	public final void submitPlane(GraphicsToolkit toolkit, int check) {
		submitPlaneCalls++;
		// throws ArithmeticException for some arguments
		int guard = -96 % ((-20 - check) / 62);
		PacketParser parser;
		// This shares pendingParser with flushPlane, so whichever of the two runs first consumes
		// the stored parser.
		if (pendingParser == null && canPreload) {
			CachedModel mv = acquireVariant((byte) 10, 262144, toolkit,
					true);
			parser = mv == null ? null : mv.extraData;
		} else {
			parser = pendingParser;
			pendingParser = null;
		}
		if (parser != null)
			Mobile_Simple.submitPlaneUpdate(parser, plane, x, z, null);
	}

	@Override
	final boolean hasForceFlag(byte arg) {
		interactiveCalls++;
		if (arg > -108)
			renderModel(null, 47, 27, true);
		// This reports the forced state, which stays set until clearFlags clears it.
		return forceFlag;
	}

	@Override
	final ViewRect getViewRect(int arg, GraphicsToolkit toolkit) {
		// The view rect is built once and cached, even for an argument other than 4058. In that
		// case getOrBuildModel gets a non-zero check and returns only a compatible stored model,
		// or null.
		if (viewRect == null)
			viewRect = Node_Geometry.createViewRect(-122,
					z, y,
					getOrBuildModel(arg - 4058, 0, toolkit), x);
		getViewRectCalls++;
		if (arg != 4058)
			return null;
		return viewRect;
	}

	private final CachedModel acquireVariant(byte check, int flags,
			GraphicsToolkit toolkit, boolean preload) {
		acquireCalls++;
		ObjectDefinition definition = PacketBuffer.objectDefinitionLoader
				.getObjectDefinition(definitionKey & 0xffff, -88);
		if (check != 10)
			getModelHeight(-81);
		Plane adjacent = null;
		Plane origin;
		// A normal object sits on its own plane with the next one up as adjacent, except on plane
		// 3 and above. An alternate object uses the base plane and takes plane 0 as adjacent.
		if (!alternate) {
			if (plane < 3)
				adjacent = AbstractCameraState.planes[plane + 1];
			origin = AbstractCameraState.planes[plane];
		} else {
			origin = LocTile.basePlanes[plane];
			adjacent = AbstractCameraState.planes[0];
		}
		// Type 11 is requested as type 10 with the variant shifted by 4, so type 11, variant 2
		// becomes type 10, variant 6.
		return definition.getCachedModel(preload, (byte) 124, flags, adjacent,
				type == 11 ? variant + 4 : variant, x, null, toolkit,
				type == 11 ? 10 : type, origin, z, y);
	}

	@Override
	final int getExtent(int arg) {
		getExtentCalls++;
		// throws ArithmeticException for some arguments
		int guard = -57 % ((-44 - arg) / 39);
		if (model == null)
			return 0;
		return model.ma();
	}

	@Override
	final void draw(int dx, int check, int dz, GraphicsToolkit toolkit,
			boolean blend, int dy, Animable other) {
		drawCalls++;
		// Merging happens only with a scene model or another Mobile_Object, and only when both
		// sides have a model.
		if (other instanceof Animable_Scene_Model) {
			Animable_Scene_Model d = (Animable_Scene_Model) other;
			if (model != null && d.model != null)
				model.merge(d.model,
						dy, dx, dz, blend);
		} else if (other instanceof Mobile_Object) {
			Mobile_Object d = (Mobile_Object) other;
			if (model != null && d.model != null)
				model.merge(d.model, dy, dx, dz,
						blend);
		}
		if (check != 0)
			draw(-57, -70, -21, null, false, -29, null);
	}

	private final DrawableModel getOrBuildModel(int check, int flags,
			GraphicsToolkit toolkit) {
		getModelCalls++;
		if (model != null
				&& toolkit.d(model.ua(), flags) == 0)
			return model;
		// A non-zero check returns null instead of fetching, so an incompatible stored model is
		// not replaced.
		if (check != 0)
			return null;
		CachedModel mv = acquireVariant((byte) 10, flags, toolkit, false);
		if (mv != null)
			return mv.drawableModel;
		return null;
	}

	@Override
	final boolean isVisible(int arg) {
		isVisibleCalls++;
		// canPreloadModel(80) also runs clearStatic(true), which clears the shared incomingPacket.
		if (arg != 0)
			canPreloadModel(80);
		if (model != null)
			return model.F();
		return false;
	}

	@Override
	public final boolean canPreloadModel(int arg) {
		if (arg != -18128)
			clearStatic(true);
		canPreloadCalls++;
		return canPreload;
	}

	static int getViewRectCalls;
	static int submitPlaneCalls;
	static int getExtentCalls;
	static int isVisibleCalls;
}
