/*
 * Draws 2-D through the inherited software renderer and records GL-like state for callers to read
 * back. Sprites are built as pixels by the superclass and then wrapped in TexturedGLSprite;
 * drawing into a sprite goes to a temporary software buffer between bindSprite and r(), and r()
 * copies that buffer into the sprite. Texture and buffer binds update fields and are also sent to
 * jaggl's OpenGL under their names, while texture-unit calls only store per-unit values indexed by
 * activeUnit, so setActiveUnit has to come first. Byte totals rise in allocateTexture and fall in
 * the release methods, and frameShown drives the GL planes and tile handlers every frame.
 */
import java.awt.Canvas;
import jaggl.OpenGL;

/**
 * STAND-IN for the fixed-function OpenGL toolkit. It draws fills, lines and text as the pure Java
 * toolkit does, its sprites are textures (TexturedGLSprite), and it keeps the state the project's
 * GL classes set and read back (texture units and combiners, bound textures and buffers, fog, byte
 * counts of buffers and textures); the GL calls those classes make go to the jaggl stand-in, and
 * textures and buffers are bound there under their names. Nothing it draws through GL is shown.
 */
class GLToolkit extends PureJavaToolkit {

	static GLSprite glSprite;

	NativeBufferSource bufferSource;
	/** The textures by id, their pixels built by the texture source (bindTexture). */
	TextureLoader textureLoader;
	jaclib.memory.heap.NativeHeap nativeHeap = new jaclib.memory.heap.NativeHeap(0x800000);
	Buffer scratchBuffer = new Buffer(0x10000);
	TransformMatrix matrixStack = new TransformMatrix();
	/**
	 * True on little-endian hosts; read once from the JVM's native byte order.
	 */
	boolean littleEndian = java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.LITTLE_ENDIAN;
	boolean canReadPixels = true;
	boolean supportsNonPowerOfTwo = true;
	boolean supportsRectangles = true;
	boolean supportsDisplayList = true;
	boolean supportsEnvMap = true;
	/**
	 * Left false here; j() returns it as it stands.
	 */
	boolean floatTextures;
	int textureUnitCount = 4;
	int textureSize = 128;
	/**
	 * Running byte totals: allocateTexture adds to textureBytes, and the release methods subtract
	 * from these totals.
	 */
	int bufferBytes;
	int textureBytes;
	boolean fogEnabled;
	int fogStart, fogEnd, fogX, fogY;
	/** Bump mapping depth (0: off) and the offset of its texture coordinates. */
	int bumpScale;
	float bumpOffset;
	final float[] texEnvColour = new float[3];
	TextureBase defaultTexture;

	/**
	 * Names start at 1, so 0 stays free; bindTexture binds 0 to unbind.
	 */
	private int nextName = 1;
	int activeUnit;
	/**
	 * Per-unit state for four units, indexed by activeUnit; a unit of 4 or more makes these writes
	 * throw.
	 */
	final TextureBase[] unitTextures = new TextureBase[4];
	final boolean[] unitEnabled = new boolean[4];
	final int[] unitEnvModes = new int[4];
	/**
	 * Slot 0 holds the colour combine function, slot 1 the alpha one.
	 */
	final int[][] unitCombine = new int[4][2];
	/**
	 * Eight slots per unit: sources at 0 to 3 and their operands at 4 to 7, as configureSource
	 * writes them.
	 */
	final int[][] unitSources = new int[4][8];
	final float[] textureColour = new float[4];
	int alphaFunc, alphaMode;
	boolean depthTest = true;
	boolean depthWrite = true;
	IndexBuffer boundIndexBuffer;
	VertexBuffer boundVertexBuffer;
	ToolkitFactory positionArray, colourArray, normalArray, texCoordArray;
	int materialTexture = -1;
	boolean materialBlend, materialAlpha, materialRepeat;

	/** The textures the animated and scrolling tile handlers draw with (none are loaded: blank). */
	TextureConfig textureConfig = new TextureConfig();
	/** The tile planes' material handlers, made at set-up: plain, animated, specular, scrolling, reflecting. */
	RenderableTileHandler[] tileHandlers;
	/** The sprite drawn into between bindSprite and r(). */
	private TexturedGLSprite boundSprite;

	GLToolkit(Canvas canvas, NativeBufferSource source, int width, int height, int index) {
		super(canvas, source, width, height, 1);
		bufferSource = source;
		textureLoader = new TextureLoader(this, source);
		// A single pixel of -1, i.e. 0xFFFFFFFF, opaque white; frameShown hands it to each tile
		// handler.
		defaultTexture = new GLTexture(this, 3553, 6408, 1, 1, false, new int[] { -1 }, 0, 1, false);
		// frameShown runs the handlers in this fixed order.
		tileHandlers = new RenderableTileHandler[] { new RenderableTileHandler_Plain(this),
				new RenderableTileHandler_Animated(this, textureConfig), new RenderableTileHandler_Specular(this),
				new GLRenderableTileHandler(this, textureConfig), new ReflectionMapTileHandler(this) };
	}

	/**
	 * Each frame shown, the scene's GL planes draw their face sets (GLPlane.draw), and the material
	 * handlers set up and reset their texture units for the frame's time (display lists, texture
	 * generation, matrices in jaggl), with effect parameter 1.
	 */
	final void frameShown() {
		super.frameShown();
		// The null check is repeated on every pass, and only GL planes built by this toolkit are
		// drawn; planes of other toolkits are skipped.
		for (int i = 0; LocTile.planes != null && i < LocTile.planes.length; i++) {
			if (LocTile.planes[i] instanceof GLPlane && ((GLPlane) LocTile.planes[i]).toolkit == this)
				((GLPlane) LocTile.planes[i]).draw();
		}
		for (int i = 0; i < tileHandlers.length; i++) {
			RenderableTileHandler handler = tileHandlers[i];
			// Only ready handlers run, each through culling, viewport, render, blend and flush in
			// that order with fixed arguments.
			if (handler.isReady((byte) -65)) {
				handler.setCulling(true, 3211);
				handler.setViewport(0, -91, 1);
				handler.render(defaultTexture, 0, (byte) -30);
				handler.setBlend(false, false);
				handler.flush((byte) 77);
			}
		}
	}

	// sprites: textures in jaggl (TexturedGLSprite), made from the pixels the pure Java toolkit prepares

	final GLSprite createSprite(byte guard, int h, int w, int stride, int offset, int[] data) {
		// The superclass builds the software Sprite first and its argb pixels become the texture;
		// the cast throws if the superclass returns anything else.
		Sprite sprite = (Sprite) super.createSprite(guard, h, w, stride, offset, data);
		return new TexturedGLSprite(this, w, h, sprite.argb, 0, 0);
	}

	/** The mask as a texture (GLCameraState.depthTexture): opaque where the rows cover, as ObjectDefinitionLoader.createMaskedImage lays them. */
	final AbstractCameraState createMask(int width, int height, int[] offsets, int[] lengths) {
		// Each row gets lengths[row] opaque pixels from offsets[row] onward and the rest stays 0
		// (transparent); e.g. width 4, offset 1 and length 2 mark columns 1 and 2. Both arrays
		// need height entries, and offset plus length must not pass width, or the write spills
		// into the next row or throws.
		int[] pixels = new int[width * height];
		for (int row = 0; row < height; row++)
			for (int column = 0; column < lengths[row]; column++)
				pixels[row * width + offsets[row] + column] = -16777216;
		GLCameraState mask = new GLCameraState();
		mask.depthTexture = new GLTexture(this, 3553, 6408, width, height, false, pixels, 0, width, false);
		return mask;
	}

	final GLSprite a(DataStore data, boolean alpha) {
		Sprite sprite = (Sprite) super.a(data, alpha);
		// The offsets are copied from the data store after building, so the textured sprite keeps
		// the same margins as the software one.
		TexturedGLSprite textured = new TexturedGLSprite(this, sprite.w, sprite.h, sprite.argb, 0, 0);
		textured.setOffsets(data.offsetLeft, data.offsetTop, data.offsetRight, data.offsetBottom);
		return textured;
	}

	final GLSprite a(int x, int y, int w, int h, boolean alpha) {
		Sprite sprite = (Sprite) super.a(x, y, w, h, alpha);
		return new TexturedGLSprite(this, w, h, sprite.argb, 0, 0);
	}

	final GLSprite a(int w, int h, boolean alpha) {
		return new TexturedGLSprite(this, w, h, alpha);
	}

	/** Draws into a buffer of the sprite's size, which r() copies into its texture (drawPixels). */
	final void bindSprite(GLSprite sprite, byte guard) {
		// The sprite is remembered, and a fresh zeroed buffer of its size becomes the software
		// draw target until r().
		boundSprite = (TexturedGLSprite) sprite;
		super.bindSprite(new Sprite(new int[sprite.getWidth() * sprite.getHeight()], sprite.getWidth(), sprite.getHeight()), guard);
	}

	final void r() {
		if (boundSprite != null) {
			// Copies from (0, 0) at the toolkit's width and height, then clears the binding so
			// that a later r() copies nothing.
			boundSprite.drawPixels(0, 0, width, height, 0, 0);
			boundSprite = null;
		}
		super.r();
	}

	final void setTexEnvColor(float intensity, float alpha, int mode) {
		texEnvColour[0] = intensity;
		texEnvColour[1] = alpha;
		// The mode is kept as a float in the third slot.
		texEnvColour[2] = mode;
	}

	/**
	 * Names only increase and are never reused; a release changes only the byte total.
	 */
	final int allocateTexture(int bytes) {
		textureBytes += bytes;
		return nextName++;
	}

	final void releaseTexture(int name, int bytes) {
		// The name is not recycled; only its bytes are subtracted.
		textureBytes -= bytes;
	}

	final Plane buildPlane(int w, int l, int[][] heights, int[][] lightHeights, int tileSize, int flags, int bufferFlags) {
		return new GLPlane(this, w, l, heights, lightHeights, tileSize, flags);
	}

	/** The largest power of two not above size (size itself when under 1). */
	static final int fitSize(int size, byte guard) {
		// E.g. 300 gives 256 and 256 stays 256; 0 and negative sizes come back unchanged.
		return size < 1 ? size : Integer.highestOneBit(size);
	}

	/** True when float textures can be made. */
	final boolean j() {
		return floatTextures;
	}

	final int[] readPixels(int x, int y, int w, int h) {
		return na(x, y, w, h);
	}

	/** Bytes per pixel of a GL internal format. */
	final int getPixelSize(int guard, int internalFormat) {
		// Any format not listed counts as 4 bytes; e.g. a 64 by 64 texture of format 6407 needs 64
		// * 64 * 3 = 12288.
		switch (internalFormat) {
		case 6406: case 6409: return 1;
		case 6410: case 33189: return 2;
		case 6407: case 33190: return 3;
		case 34842: return 8;
		case 34836: return 16;
		default: return 4;
		}
	}

	/**
	 * The environment cube map (ReflectionMapTileHandler) of the holder's builder, the guard (105)
	 * passed on; the files make no builder (GLTextureBuilderImpl: no caller names its six faces).
	 */
	final GLCubeMapTexture getCachedTexture(int guard) {
		GLTextureBuilder builder = MenuEntryCachedNode.textureBuilder;
		// Null unless the shared builder is a GLTextureMaskBuilder, so callers have to handle
		// null.
		return builder instanceof GLTextureMaskBuilder ? ((GLTextureMaskBuilder) builder).getTexture(guard) : null;
	}

	// buffers

	final void attachBuffer(byte guard, IndexBuffer buffer) {
		boundIndexBuffer = buffer;
		// A null buffer binds name 0, which unbinds the target in GL, and clears the recorded
		// buffer.
		OpenGL.glBindBufferARB(34963, buffer == null ? 0 : buffer.bufferName);
	}

	final void bindBuffer(byte guard, VertexBuffer buffer) {
		boundVertexBuffer = buffer;
		OpenGL.glBindBufferARB(34962, buffer == null ? 0 : buffer.bufferName);
	}

	/** An array buffer over size bytes of the heap buffer, stride bytes per vertex. */
	final BufferLookup createArrayBuffer(int size, int guard, boolean dynamic, jaclib.memory.heap.NativeHeapBuffer data, int stride) {
		return new VertexBuffer(this, stride, data, size, dynamic);
	}

	final void setVertexArrays(int guard, ToolkitFactory position, ToolkitFactory colour, ToolkitFactory normal, ToolkitFactory texCoord) {
		positionArray = position;
		colourArray = colour;
		normalArray = normal;
		texCoordArray = texCoord;
	}

	/** Draws nothing: the stand-in has no 3-D device. */
	final void drawIndexed(int count, BufferWriter indices, int mode, int first, int guard) {
	}

	final void releaseBuffer(int name, byte guard, int size) {
		// Only the byte total drops.
		bufferBytes -= size;
	}

	final void deleteRenderbuffer(int name, int size, int guard) {
		bufferBytes -= size;
	}

	// Finalizers (HeapDumper2, GLResourceHandle) call these; the stand-in frees no GL object there.
	final void releaseHandle(byte guard, long handle) {
	}

	final void releaseHandle(int handle, int guard) {
	}

	// texture units

	/** Binds the texture (null: none) in the active unit, in jaggl under its name. */
	final void bindTexture(int guard, TextureBase texture) {
		// The old texture is kept so that unbinding with null clears its own target; binding null
		// over an empty unit makes no GL call.
		TextureBase old = unitTextures[activeUnit];
		unitTextures[activeUnit] = texture;
		if (texture != null)
			OpenGL.glBindTexture(texture.target, texture.textureId);
		else if (old != null)
			OpenGL.glBindTexture(old.target, 0);
	}

	/**
	 * Binds the material texture of id (-1 for none, or one the source can't make yet) in the
	 * active unit, with its blending, alpha and repeat.
	 */
	final void bindTexture(int id, boolean blend, boolean alpha, boolean repeat) {
		// Id -1 skips the loader entirely, and the material flags are recorded whatever the loader
		// returns.
		bindTexture(-26367, id == -1 ? null : textureLoader.getTexture(-34, id));
		materialTexture = id;
		materialBlend = blend;
		materialAlpha = alpha;
		materialRepeat = repeat;
	}

	final void setActiveUnit(int guard, int unit) {
		activeUnit = unit;
	}

	/** Sets the texture environment mode of the active unit. */
	final void setActiveTextureUnit(int mode, byte guard) {
		// Writes the same slot as setTextureEnv; the last call wins.
		unitEnvModes[activeUnit] = mode;
	}

	final void setTextureEnabled(int guard, int enabled) {
		unitEnabled[activeUnit] = enabled != 0;
	}

	final void setTextureEnv(int guard, int mode) {
		unitEnvModes[activeUnit] = mode;
	}

	/** Colour and alpha combine functions of the active unit. */
	final void setCombiner(int colour, int alpha, boolean guard) {
		unitCombine[activeUnit][0] = colour;
		unitCombine[activeUnit][1] = alpha;
	}

	/** Source (GL_SRCn) index with its operand, for colour (5890 family) or alpha. */
	final void configureSource(int guard, int index, int operand, int source) {
		// Source at index and operand at index + 4, so index has to be 0 to 3.
		unitSources[activeUnit][index] = source;
		unitSources[activeUnit][4 + index] = operand;
	}

	final void setCombineOperand(int operand, byte guard, int source, int index) {
		unitSources[activeUnit][index] = source;
		unitSources[activeUnit][4 + index] = operand;
	}

	final int getCombinerMode(byte guard, int replicate) {
		// Only chooses a value: 8448 for zero, 7681 otherwise; no unit state changes.
		return replicate == 0 ? 8448 : 7681;
	}

	final void setTextureColor(float r, float g, float b, byte guard, float a) {
		textureColour[0] = r;
		textureColour[1] = g;
		textureColour[2] = b;
		textureColour[3] = a;
	}

	final void setAlphaFunc(int func, int mode) {
		alphaFunc = func;
		alphaMode = mode;
	}

	final void setDepthWrite(boolean enabled, boolean guard) {
		depthWrite = enabled;
	}

	final void setDepthTest(boolean enabled) {
		depthTest = enabled;
	}

	/** Fog from start to end of the view at (x, y). */
	final void EA(int end, int x, int y, int start) {
		// Only stores the values; fogEnabled is left as it is.
		fogEnd = end;
		fogX = x;
		fogY = y;
		fogStart = start;
	}
}
