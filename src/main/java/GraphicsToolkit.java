/*
 * Defines the abstract drawing toolkit that every renderer implements, and chooses the
 * implementation. create checks its guard, records the archive in sampleArchive, then returns a
 * toolkit by type or throws on an unknown type. choose does not build anything itself: it stores
 * the type as the player's preference and queues a switch command. Each instance keeps its canvas,
 * texture source and type. Callers set the clip and the 3-D state (camera, projection, planes,
 * lights) before drawing, and they bracket drawing into a sprite between bindSprite and r.
 */
import java.awt.Canvas;
import java.awt.Rectangle;

/**
 * The drawing API the whole client draws through: 2-D fills, lines, sprites and text, and the
 * 3-D state (camera matrices, projection, near and far planes, lights, models, planes). The
 * concrete toolkits are chosen by create(type, ...).
 */
abstract class GraphicsToolkit {

	static DataStore cornerSprite;
	// Icons of <img=n> tags in menu and label text; nothing in the tree loads them (null: none drawn).
	static DataStore[] iconSprites;
	static GLSprite[] imageTagSprites;
	static GLSprite[] glSprites;
	static DataStore primaryStore;
	/**
	 * Set by create from the archive passed with the last toolkit choice, even when the chosen
	 * type's constructor does not take it.
	 */
	static ArchiveCache2 sampleArchive;

	/** Toolkit type as create() takes it; folded into sprite and model cache keys. */
	int toolkitId;
	/** Seed of the model cache keys: differs between toolkits so their models never mix. */
	int cacheSeed;
	java.awt.Canvas canvas;
	NativeBufferSource textureSource;

	/**
	 * Both toolkitId and cacheSeed start equal to the type given here.
	 */
	GraphicsToolkit(Canvas canvas, NativeBufferSource source, int type) {
		this.canvas = canvas;
		this.textureSource = source;
		this.toolkitId = type;
		this.cacheSeed = type;
	}

	/**
	 * Type 0 is the pure Java toolkit, 1 OpenGL, 2 the native toolkit, 3 Direct3D and 5 the
	 * programmable OpenGL toolkit. Guard 52 is what the caller passes.
	 */
	static final GraphicsToolkit create(int type, int index, ArchiveCache2 archive, int height, NativeBufferSource source,
			byte guard, int width, Canvas canvas) {
		// Any guard other than 52 returns null and leaves sampleArchive untouched.
		if (guard != 52) {
			return null;
		}
		// The archive is stored before the type is checked, so an unknown type still replaces
		// sampleArchive before the exception is thrown.
		sampleArchive = archive;
		// Types 0 and 2 are built by factory methods and 1, 3 and 5 by constructors; of those,
		// only 3 and 5 also receive the archive.
		if (type == 0) {
			return GameSettings.createToolkit(canvas, height, (byte) 87, width, source);
		}
		if (type == 2) {
			return ToolkitFactory.createToolkit(6479, height, width, source, canvas);
		}
		if (type == 1) {
			return new GLToolkit(canvas, source, width, height, index);
		}
		if (type == 3) {
			return new D3DToolkit(canvas, source, width, height, index, archive);
		}
		if (type == 5) {
			return new GLXToolkit(canvas, source, width, height, index, archive);
		}
		// Type 4 and any value outside 0 to 5 end here, and the message is just the number:
		// create(4, ...) throws IllegalArgumentException("4").
		throw new IllegalArgumentException(String.valueOf(type));
	}

	/**
	 * The console's toolkit command (the program has no options screen): the type becomes the
	 * player's toolkit preference, and the toolkit is switched to it as ResourceCache.refreshDisplay
	 * asks for it when no canvas is bound (TheoraStreamNode.queueCommand: in game 11 -> 12 -> 11).
	 */
	static final void choose(int type) {
		// The preference is written first, so the command queued next reads the new value back.
		Node_Settings preferences = PreferencesNode.preferences;
		preferences.setOption(0, type, preferences.toolkitPreference);
		// The command carries the stored preference rather than the raw argument, so whatever
		// setOption keeps is what the toolkit switches to.
		TheoraStreamNode.queueCommand(2744, preferences.toolkitPreference.getValue(480102311), false);
	}

	// 2-D: clip, fills, lines, sprites, text

	/** Reads the frame's width and height into size. */
	abstract void a(int[] size);

	/** Reads the clip (x1, y1, x2, y2) into clip. */
	abstract void K(int[] clip);

	/** Sets the clip to x1 <= x < x2, y1 <= y < y2 within the buffer. */
	abstract void KA(int x1, int y1, int x2, int y2);

	/** Narrows the clip to its intersection with the given one. */
	abstract void T(int x1, int y1, int x2, int y2);

	/** Clears the clip's part of the buffer to colour (and the depth buffer). */
	abstract void GA(int colour);

	/** Fills a rectangle: mode 0 replaces, 1 blends by the colour's alpha, 2 adds. */
	abstract void aa(int x, int y, int width, int height, int colour, int mode);

	/**
	 * A guarded rectangle fill whose arguments come in a different order from aa; check the
	 * parameter names when calling it.
	 */
	abstract void fillRect(int x, int guard, int colour, int width, int y, int height);

	/** Outlines a rectangle. */
	abstract void e(int x, int y, int width, int height, int colour, int mode);

	abstract void drawOutline(int width, int guard, int x, int y, int height, int colour);

	abstract void drawHLine(int y, int x, int colour, int guard, int length);

	abstract void drawVLine(int x, int y, int length, int colour, byte guard);

	/** A line from (x1, y1) to (x2, y2). */
	abstract void drawRect(int colour, int x1, int guard, int y1, int y2, int x2);

	/**
	 * A sprite of width by height pixels, height first (ItemDefinition.createIcon passes 32, 36 for
	 * its 36-wide icon), read row by row from offset, stride apart.
	 */
	abstract GLSprite createSprite(byte guard, int height, int width, int stride, int offset, int[] pixels);

	/**
	 * The mask sprites are drawn through (GLSprite.drawSprite, drawTransformed) of a width by
	 * height box whose row r covers lengths[r] pixels from offsets[r]; null where the toolkit's
	 * sprites take none (the pure Java ones draw into the clip).
	 */
	AbstractCameraState createMask(int width, int height, int[] offsets, int[] lengths) {
		// The base class gives null for every toolkit that does not override this, so drawing then
		// goes without a mask.
		return null;
	}

	/** A sprite of decoded sprite data; alpha keeps the data's alpha channel. */
	abstract GLSprite a(DataStore data, boolean alpha);

	/** Captures the region of the drawn frame as a sprite. */
	abstract GLSprite a(int x, int y, int width, int height, boolean alpha);

	/** An empty sprite of the given size, to draw into through bindSprite. */
	abstract GLSprite a(int width, int height, boolean alpha);

	/** Sends drawing to the sprite until r(). */
	abstract void bindSprite(GLSprite target, byte guard);

	/** Ends drawing into a sprite. */
	abstract void r();

	/** A font renderer of the font's metrics and glyph sprites. */
	abstract AnimationCache a(CameraReset2 font, DataStore[] glyphs, boolean antialias);

	/** Reads pixels of the frame. */
	abstract int[] na(int x, int y, int width, int height);

	/** Shows the frame on the canvas. */
	abstract void present(int guard) throws ToolkitException;

	/** Shows the given regions of the frame, shifted by (dx, dy). */
	abstract void drawRectangles(Rectangle[] rectangles, int count, int dx, int dy) throws ToolkitException;

	/**
	 * ResourceCache.refreshDisplay looks at this before it performs the switch that choose queues.
	 */
	abstract boolean isCanvasBound();

	abstract void bindCanvas(Canvas canvas);

	abstract void releaseCanvas(Canvas canvas);

	abstract void resizeCanvas(Canvas canvas, int width, int height);

	/** True once the toolkit can show frames. */
	abstract boolean c();

	/** True when the toolkit draws in hardware. */
	abstract boolean k();

	/** True when models may be built ahead, off the drawing thread. */
	abstract boolean y();

	/** Drops cached resources. */
	abstract void A();

	/** Releases what loading screens drew. */
	abstract void B();

	// 3-D state

	abstract AudioRotation x();

	abstract AudioRotation t();

	abstract AudioRotation v();

	/** Sets the camera matrix. */
	abstract void a(AudioRotation camera);

	/** Sets the camera position. */
	abstract void a(int x, int y, int z);

	/** Projection centre and scale. */
	abstract void DA(int centreX, int centreY, int scaleX, int scaleY);

	/** Reads centre and scale back: {centreX, centreY, scaleX, scaleY}. */
	abstract int[] Y();

	/** Projects a camera-space point to screen x, y and depth. */
	abstract void H(int x, int y, int z, int[] out);

	abstract void f(int near, int far);

	abstract int i();

	abstract int XA();

	abstract void xa(float ambient);

	abstract void ZA(int colour, float intensity, float shadow, float x, float y, float z);

	/** Clears the depth buffer. */
	abstract void ya();

	/** Sets the clip to the whole buffer (KA). */
	abstract void la();

	/** Flags a model built with flags still lacks for the wanted ones. */
	abstract int d(int built, int wanted);

	/** Flags of a rebuild that keeps what the old model had. */
	abstract int e(int wanted, int built);

	/** Number of threads that build models. */
	abstract void e(int threads);

	/** Binds the calling thread's drawing context. */
	abstract void g(int thread);

	/** Releases the calling thread's drawing context. */
	abstract void f(int thread);

	abstract DrawableModel a(Model model, int flags, int level, int ambient, int contrast);

	abstract void a(ModelData effects);

	abstract void a(ModelData effects, int thread);

	abstract Plane buildPlane(int width, int length, int[][] heights, int[][] lightHeights, int tileSize, int flags, int bufferFlags);

	/** Draws a shape of tile flags into the plane's occlusion. */
	abstract void Q(int x, int offsetY, int height, int plane, int y, int offsetX, byte[] flags, int count, int z);
}
