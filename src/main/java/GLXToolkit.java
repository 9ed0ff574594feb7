/*
 * Keeps the shader toolkit's state on top of the software 2-D renderer: calls from the GLX and D3D
 * classes mostly store values in per-unit arrays or fields that getters return, and only texture
 * binds and texture-coordinate generation reach jaggl's OpenGL. Per-unit setters index by
 * textureUnit, so setTextureUnit comes first and units run 0 to 3. setUp builds the texture loader
 * and the renderers that frameShown walks, so a toolkit made by the first constructor needs setUp
 * before its first frame. Each frame, the StandardPlanes' ground shadows are drawn first, then the
 * ready renderers run; restoreTextureState and restoreRenderState reset the stored state.
 */
import java.awt.Canvas;
import jaggl.OpenGL;

/**
 * STAND-IN for the programmable (shader) OpenGL toolkit, also the base of the Direct3D one. It
 * draws 2-D as the pure Java toolkit does and keeps the state the project's GLX and D3D classes
 * set and read back: texture units and their sources, bound textures and buffers, matrices, fog
 * and lighting. Its GL textures are bound in jaggl, where the volume textures, those made from
 * texels (the minimap's mask) and the programs go; its other textures and its buffers keep their
 * data in memory.
 */
class GLXToolkit extends PureJavaToolkit {

	static int expectedWidgetId = -1;
	static int themeIndex;

	jaclib.memory.heap.NativeHeap nativeHeap = new jaclib.memory.heap.NativeHeap(0x800000);
	jaclib.memory.Buffer indexMapBuffer = new jaclib.memory.Buffer();
	jaclib.memory.Buffer vertexMapBuffer = new jaclib.memory.Buffer();
	java.util.HashMap<Integer, ReadyFlag> boundBuffers = new java.util.HashMap<Integer, ReadyFlag>();
	private int nextTextureId = 1;
	int releasedNatives;
	int releasedTextures;
	ModelPool boundPool;

	boolean volumeTexturesSupported = true;
	// The jaggl stand-in loads the ARB vertex programs the underwater renderer asks for.
	boolean supportsEitherLitOrUnlitUnderwaterShaders = true;
	int colourOrder;
	// One ground-shadow pixel (TileGridRenderer) per 128 units: the cells of the planes' footprints.
	int shadowScale = 128;
	/**
	 * 7 is log2 of shadowScale 128, so x >> shadowShift equals x / shadowScale for non-negative x;
	 * the two have to change together.
	 */
	int shadowShift = 7;
	float nearPlane = 50.0F;
	float farPlane = 3500.0F;
	int fogColor;
	int fogState;
	float fogScale = 1.0F;
	int fogAlpha = 255;
	/**
	 * Integer.MAX_VALUE until setTexture binds a GL Texture, then the last id bound; other texture
	 * kinds leave it unchanged.
	 */
	int currentTextureId = Integer.MAX_VALUE;
	/**
	 * A plain string used as an identity token; frameShown sets it as the vertex format before it
	 * draws the shadows.
	 */
	Object positionColourFormat = "position-colour";
	TextureInterface defaultTexture;

	int textureUnit;
	final TextureInterface[] unitTextures = new TextureInterface[4];
	final int[] unitModes = new int[4];
	/**
	 * Three sources per unit, for colour here and for alpha in the next array.
	 */
	final TextureSource[][] unitSources = new TextureSource[4][3];
	final TextureSource[][] unitAlphaSources = new TextureSource[4][3];
	final int[] unitStages = new int[4];
	int environmentColour;
	Object colourFunction, alphaFunction;
	TexCoordGenMode textureMapping;
	Object matrixMode;
	Object vertexFormat;
	boolean fogEnabled, lightingEnabled, depthWrite = true, stageState;
	int intensity = 255;
	int blendSource, blendDest;
	boolean blendEnabled, alphaTest;
	int transformMode;
	/**
	 * Flags indexed by feature number, 0 to 31.
	 */
	final boolean[] features = new boolean[32];
	/**
	 * Four streams, so bindVertexBuffer's stream index has to be 0 to 3.
	 */
	VertexBufferInterface[] vertexStreams = new VertexBufferInterface[4];
	final TransformMatrix cameraMatrix = new TransformMatrix();
	final TransformMatrix modelMatrix = new TransformMatrix();
	final TransformMatrix viewMatrix = new TransformMatrix();
	final TransformMatrix projectionMatrix = new TransformMatrix();
	final TransformMatrix[] textureMatrices = { new TransformMatrix(), new TransformMatrix(), new TransformMatrix(),
			new TransformMatrix() };
	/**
	 * Made on demand per index by getTexture.
	 */
	private final TextureInterface[] builtIn = new TextureInterface[32];

	/** The water's animated textures, made at set-up. */
	TextureLoader2 textureLoader;
	/** The material renderers, made at set-up: toggle, animated, basic, overlay and the water's. */
	AbstractRenderer[] renderers;
	/** The tiles of a plane in view, all of them (frameShown). */
	private boolean[][] inView;

	GLXToolkit(Canvas canvas, NativeBufferSource source, int width, int height, int index) {
		super(canvas, source, width, height, 5);
		// A 1 by 1 texture of pixel -1 (opaque white) laid out by Archive.textureSource.
		defaultTexture = new Texture2D(this, Archive.textureSource, 1, 1, false, new int[] { -1 }, null);
	}

	/** The programmable OpenGL toolkit, set up with the shaders of archive. */
	GLXToolkit(Canvas canvas, NativeBufferSource source, int width, int height, int index, ArchiveCache2 archive) {
		this(canvas, source, width, height, index);
		// setUp runs after construction, so the renderers it makes receive a toolkit whose fields
		// are all set.
		setUp(archive);
	}

	final void setUp(ArchiveCache2 archive) {
		// The loader is made first because the animated renderer takes it.
		textureLoader = new TextureLoader2(this);
		// frameShown runs the renderers in this order; createWaterRenderer can be overridden, so a
		// subclass may replace the last one.
		renderers = new AbstractRenderer[] { new AbstractRenderer_Toggle(this), new AbstractRenderer_Animated(this, textureLoader),
				new AbstractRenderer_Basic(this), new AbstractRenderer_Overlay(this), createWaterRenderer(archive) };
	}

	/** The underwater renderer, its ARB vertex programs read from the archive's group "gl". */
	AbstractRenderer createWaterRenderer(ArchiveCache2 archive) {
		return new UnderwaterGlRenderer(this, archive);
	}

	/**
	 * Each frame shown, the scene's planes of this toolkit draw their ground shadows over their
	 * ground's vertex buffer (TileGridRenderer.renderCells; the stand-in has no view to cut: the
	 * whole plane is in view, around (r, r) with r its larger side, so that the mask's [x][y] is
	 * tile (x, y)); then the ready material renderers set up, update (texture 1, the frame's time),
	 * take a default texture and reset their state.
	 */
	final void frameShown() {
		super.frameShown();
		for (int i = 0; LocTile.planes != null && i < LocTile.planes.length; i++) {
			// Only StandardPlane instances carry a shadow grid; other planes are skipped.
			if (!(LocTile.planes[i] instanceof StandardPlane))
				continue;
			StandardPlane plane = (StandardPlane) LocTile.planes[i];
			// Planes of another toolkit, or with no vertex buffer, are skipped.
			if (plane.glxToolkit == this && plane.vertexBuffer != null) {
				// The all-true mask is rebuilt only when the plane's size differs from the last
				// one, so planes of the same size share it; e.g. a 104 by 104 plane after a 64 by
				// 64 one makes a new array.
				if (inView == null || inView.length != plane.width || inView[0].length != plane.length) {
					inView = new boolean[plane.width][plane.length];
					for (boolean[] column : inView)
						java.util.Arrays.fill(column, true);
				}
				int r = Math.max(plane.width, plane.length);
				// The buffer binding on stream 0 and the vertex format are set first, so they are
				// in place when renderCells runs.
				bindVertexBuffer(plane.vertexBuffer, 0, (byte) 15);
				setVertexFormat(positionColourFormat, 122);
				plane.shadowGrid.renderCells(r, r, true, r, inView, -4223);
			}
		}
		for (int i = 0; i < renderers.length; i++) {
			AbstractRenderer renderer = renderers[i];
			if (renderer.isReady((byte) 120)) {
				renderer.setupState(true, (byte) -50);
				renderer.uploadViewMatrix(10);
				renderer.updateState((byte) 90, 1, 0);
				renderer.submitTarget(1, (byte) -50, null);
				renderer.resetState((byte) 83, true);
				renderer.flushState(-2);
			}
		}
	}

	/** A plane of this toolkit with its ground-shadow grid (TileGridRenderer), whose cells its flush makes. */
	Plane buildPlane(int w, int l, int[][] heights, int[][] lightHeights, int tileSize, int flags, int bufferFlags) {
		// The cast assumes the superclass builds a StandardPlane; frameShown needs both the
		// toolkit link and the grid set here to draw the plane.
		StandardPlane plane = (StandardPlane) super.buildPlane(w, l, heights, lightHeights, tileSize, flags, bufferFlags);
		plane.glxToolkit = this;
		plane.shadowGrid = new TileGridRenderer(this, plane);
		return plane;
	}

	/** The mask as a texture of the toolkit (ObjectDefinitionLoader.createMaskedImage). */
	final AbstractCameraState createMask(int width, int height, int[] offsets, int[] lengths) {
		return ObjectDefinitionLoader.createMaskedImage(height, this, 30455, width, offsets, lengths);
	}

	final int allocateTextureId() {
		// Ids start at 1 and only increase; nothing here takes them back.
		return nextTextureId++;
	}

	// resources

	jaclib.memory.heap.NativeHeapBuffer allocateHeapBuffer(boolean clear, byte guard, int size) {
		return nativeHeap.a(size, clear);
	}

	IndexBufferInterface createIndexBuffer(int guard, boolean dynamic) {
		return new GLXIndexBuffer(this, TextureFormat.unsignedShort, dynamic);
	}

	IndexBufferInterface createIndexBuffer(int count, byte guard) {
		// Makes a dynamic buffer, then allocates count entries in it at once.
		IndexBufferInterface buffer = createIndexBuffer(0, true);
		buffer.allocate(count, 0);
		return buffer;
	}

	VertexBufferInterface createVertexBuffer(boolean dynamic, int guard) {
		return new GLXVertexBuffer(this, dynamic);
	}

	/** A texture of width by height ARGB pixels. */
	PlainTexture createTexture(boolean mipmap, int guard, int width, int[] pixels, int height) {
		return new Texture2D(this, CharDefinitionLoader.textureSource, width, height, mipmap, pixels, null);
	}

	/** A texture of width by height texels laid out as source. */
	PlainTexture createTexture(int width, boolean mipmap, int height, TextureSource source, byte guard, byte[] data) {
		return new Texture2D(this, source, width, height, mipmap, null, data);
	}

	VolumeTexture createVolumeTexture(int depth, byte[] data, int width, TextureSource source, byte guard, int height) {
		return new Texture3D(this, source, width, height, depth, data);
	}

	/** Built-in texture number index (1 by 1 white until something else is stored there). */
	final TextureInterface getTexture(int index) {
		// The index has to be 0 to 31; later calls return the same object until something else is
		// stored there.
		if (builtIn[index] == null) {
			builtIn[index] = new Texture2D(this, Archive.textureSource, 1, 1, false, new int[] { -1 }, null);
		}
		return builtIn[index];
	}

	boolean supportsFormat(TextureSource source, TextureFormat format, byte guard) {
		// Only unsigned-byte data from a non-depth source is reported as supported.
		return source != DepthFormats.depth && format == TextureFormat.unsignedByte;
	}

	boolean supportsVolumeFormat(TextureSource source, TextureFormat format, byte guard) {
		// Volume textures also need volumeTexturesSupported.
		return volumeTexturesSupported && supportsFormat(source, format, guard);
	}

	final jaclib.memory.Stream openStream(byte guard, jaclib.memory.Buffer buffer) {
		return new jaclib.memory.Stream(buffer);
	}

	/** Native memory is not used by the stand-in: the release is only counted. */
	final void releaseNative(long pointer, int guard) {
		releasedNatives++;
	}

	// texture units

	final void setTextureUnit(int unit, int guard) {
		textureUnit = unit;
	}

	/** Binds the texture in the current unit; a GL texture is bound in jaggl under its name. */
	final void setTexture(TextureInterface texture, byte guard) {
		unitTextures[textureUnit] = texture;
		// Only a Texture carries a GL id, so other kinds are recorded in the unit with no GL call
		// and no change of currentTextureId.
		if (texture instanceof Texture) {
			currentTextureId = ((Texture) texture).textureId;
			OpenGL.glBindTexture(((Texture) texture).target, currentTextureId);
		}
	}

	final void setTextureMode(int mode, byte guard) {
		unitModes[textureUnit] = mode;
	}

	/**
	 * Writes the same slot as setTextureMode; the last call wins.
	 */
	final void setTextureCombine(int mode, byte guard) {
		unitModes[textureUnit] = mode;
	}

	final void setTextureStage(byte guard, int stage) {
		unitStages[textureUnit] = stage;
	}

	final void setTextureStageState(boolean enabled, int stage) {
		// One flag shared by all units.
		stageState = enabled;
	}

	final void setColorSource(byte guard, int index, TextureSource source) {
		unitSources[textureUnit][index] = source;
	}

	final void setAlphaSource(int index, byte guard, TextureSource source) {
		unitAlphaSources[textureUnit][index] = source;
	}

	final void setColorOperand(int index, boolean colour, int operand, TextureSource source, boolean alpha) {
		(colour ? unitSources : unitAlphaSources)[textureUnit][index] = source;
	}

	final void setCombineFunctions(byte guard, Object colour, Object alpha) {
		colourFunction = colour;
		alphaFunction = alpha;
	}

	final void setEnvironmentColor(int colour, int guard) {
		environmentColour = colour;
	}

	/**
	 * Texture coordinates of the current unit generated by the mode (S, T and R, in jaggl through
	 * ArchiveCache.getGlTarget), or taken from the vertices for the default mapping (generation off).
	 */
	void setTextureMapping(TexCoordGenMode mapping, int guard) {
		textureMapping = mapping;
		for (int coordinate = 0; coordinate < 3; coordinate++) {
			// The default mapping turns generation off on all three coordinates; any other mapping
			// sets each coordinate's mode from ArchiveCache.getGlTarget and then enables it.
			if (mapping == CachedNode_Texture.defaultMapping) {
				OpenGL.glDisable(3168 + coordinate);
			} else {
				OpenGL.glTexGeni(8192 + coordinate, 9472, ArchiveCache.getGlTarget(mapping, 34066));
				OpenGL.glEnable(3168 + coordinate);
			}
		}
	}

	final void setTextureMatrixMode(int guard, Object mode) {
		matrixMode = mode;
	}

	final void restoreTextureState(byte guard) {
		// Resets the mode and stage of all four units; the textures and sources stay as they were.
		for (int unit = 0; unit < unitModes.length; unit++) {
			unitModes[unit] = 0;
			unitStages[unit] = 0;
		}
		textureMapping = null;
	}

	// render state

	final void setFeature(int feature, boolean enabled) {
		features[feature] = enabled;
	}

	final void setFogEnabled(boolean enabled, int guard) {
		fogEnabled = enabled;
	}

	final void setLightingEnabled(boolean enabled) {
		lightingEnabled = enabled;
	}

	final void setIntensity(int guard, byte value) {
		// Masks the byte so negative values read as 128 to 255, e.g. (byte) -1 gives 255.
		intensity = value & 0xff;
	}

	final void setBlendState(int source, int dest, boolean blend, boolean alpha) {
		blendSource = source;
		blendDest = dest;
		blendEnabled = blend;
		alphaTest = alpha;
	}

	final void restoreRenderState(byte guard) {
		// Fog comes back on only when fogState is positive; blending is turned off, and lighting
		// and depth writes are turned on.
		fogEnabled = fogState > 0;
		lightingEnabled = true;
		blendEnabled = false;
		depthWrite = true;
	}

	final void setVertexFormat(Object format, int guard) {
		vertexFormat = format;
	}

	final void bindVertexBuffer(VertexBufferInterface buffer, int stream, byte guard) {
		// The stream index has to be 0 to 3.
		vertexStreams[stream] = buffer;
	}

	/** Draws nothing: the stand-in has no 3-D device. */
	final void drawIndexed(byte guard, int primitives, int firstVertex, int vertexCount, IndexBufferInterface indices,
			int primitiveType, int firstIndex) {
	}

	// matrices and fog

	final TransformMatrix getCameraMatrix(byte guard) {
		return cameraMatrix;
	}

	final TransformMatrix getCurrentMatrix(byte guard) {
		// Same object as getModelMatrix returns, so changes made through either are shared.
		return modelMatrix;
	}

	final TransformMatrix getModelMatrix(int guard) {
		return modelMatrix;
	}

	final TransformMatrix getViewMatrix(boolean guard) {
		return viewMatrix;
	}

	final TransformMatrix getTextureMatrix(int unit) {
		// The unit has to be 0 to 3.
		return textureMatrices[unit];
	}

	final float[] getProjectionMatrix(float[] out, int guard) {
		return projectionMatrix.toArray(guard, out);
	}

	final int getTransformMode(int guard) {
		return transformMode;
	}

	final int getCurrentTextureId(int guard) {
		return currentTextureId;
	}

	final int getFogColor(byte guard) {
		return fogColor;
	}

	final int getFogAlpha(byte guard) {
		return fogAlpha;
	}

	final float getFogScale() {
		return fogScale;
	}
}
