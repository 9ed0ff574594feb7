import jaggl.OpenGL;

public class ReflectionMapTileHandler extends RenderableTileHandler {
	static int unusedCounterA;
	static int applyCount;
	static int copyCount;
	private DisplayListHandle displayList;
	static int sharedCount = 0;
	static int setupCount;
	static int checkCount;
	static int restoreCount;
	static int bindCount;
	private boolean useDisplayList = false;
	static int pendingCount;
	static ArchiveCache2 cache;

	static final byte[] copyBytes(int unused, byte[] data) {
		copyCount++;
		if (data == null) {
			return null;
		} else {
			byte[] copy = new byte[data.length];
			ArrayUtils.copy(data, 0, copy, 0, data.length);
			if (unused != 34165) {
				cache = null;
			}
			return copy;
		}
	}

	@Override
	final void setBlend(boolean reset, boolean flag) {
		glToolkit.setCombiner(8448, 7681, true);
		if (reset) {
			displayList = null;
		}
		setupCount++;
	}

	@Override
	final void setViewport(int x, int y, int z) {
		if (y >= -90) {
			useDisplayList = true;
		}
		pendingCount++;
	}

	@Override
	final void flush(byte b) {
		if (!useDisplayList) {
			glToolkit.configureSource(111, 0, 770, 5890);
		} else {
			displayList.callDisplayList((byte) -76, '\u0001');
			glToolkit.setActiveUnit(-123, 1);
			glToolkit.bindTexture(-26367, null);
			glToolkit.setActiveUnit(-81, 0);
		}
		restoreCount++;
		glToolkit.setCombiner(8448, 8448, true);
		useDisplayList = false;
		if (b != 77) {
			reset(true);
		}
	}

	@Override
	final boolean isReady(byte b) {
		checkCount++;
		int i = 38 % ((-8 - b) / 57);
		return true;
	}

	@Override
	final void setCulling(boolean reset, int mode) {
		applyCount++;
		GLCubeMapTexture texture = glToolkit.getCachedTexture(105);
		if (displayList != null && texture != null && reset) {
			displayList.callDisplayList((byte) -76, '\0');
			glToolkit.setActiveUnit(mode ^ 0xfffff358, 1);
			glToolkit.bindTexture(mode - 29578, texture);
			OpenGL.glMatrixMode(5890);
			OpenGL.glLoadMatrixf(glToolkit.matrixStack.getMatrix(false), 0);
			OpenGL.glMatrixMode(5888);
			glToolkit.setActiveUnit(-84, 0);
			useDisplayList = true;
		} else {
			glToolkit.configureSource(mode - 3103, 0, 770, 34168);
		}
		if (mode != 3211) {
			cache = null;
		}
	}

	@Override
	final void render(TextureBase texture, int i, byte b) {
		bindCount++;
		glToolkit.bindTexture(-26367, texture);
		glToolkit.setActiveTextureUnit(i, (byte) -3);
		if (b >= -29) {
			render(null, -70, (byte) 125);
		}
	}

	ReflectionMapTileHandler(GLToolkit glToolkit) {
		super(glToolkit);
		if (glToolkit.supportsDisplayList) {
			// List 0 enables reflection-map texture coordinate generation on unit 1; list 1 turns it off again.
			displayList = new DisplayListHandle(glToolkit, 2);
			displayList.beginDisplayList(0, -6177);
			glToolkit.setActiveUnit(-69, 1);
			glToolkit.setCombiner(34165, 7681, true);
			glToolkit.setCombineOperand(770, (byte) -128, 34168, 2);
			glToolkit.configureSource(125, 0, 770, 34167);
			OpenGL.glTexGeni(8192, 9472, 34066);
			OpenGL.glTexGeni(8193, 9472, 34066);
			OpenGL.glTexGeni(8194, 9472, 34066);
			OpenGL.glEnable(3168);
			OpenGL.glEnable(3169);
			OpenGL.glEnable(3170);
			glToolkit.setActiveUnit(-99, 0);
			displayList.endDisplayList(-3623);
			displayList.beginDisplayList(1, -6177);
			glToolkit.setActiveUnit(-63, 1);
			glToolkit.setCombiner(8448, 8448, true);
			glToolkit.setCombineOperand(770, (byte) -128, 34166, 2);
			glToolkit.configureSource(104, 0, 770, 5890);
			OpenGL.glDisable(3168);
			OpenGL.glDisable(3169);
			OpenGL.glDisable(3170);
			OpenGL.glMatrixMode(5890);
			OpenGL.glLoadIdentity();
			OpenGL.glMatrixMode(5888);
			glToolkit.setActiveUnit(-88, 0);
			displayList.endDisplayList(-3623);
		}
	}

	public static void reset(boolean reset) {
		if (reset) {
			copyBytes(15, null);
		}
		cache = null;
	}
}
