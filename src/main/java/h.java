/**
 * Draws characters through native code. The constructor copies each DataStore's data, width,
 * height and offsets into parallel arrays and passes them to the native JA setup. renderCharacter
 * forwards a character, position, flag, camera state and two ints to the native NA. finalize
 * queues the native handle for release when it is nonzero.
 */
public class h extends AnimationCache implements NativeResourceInterface {
    protected long nativeid;

    @Override
	final native void fa(char chr, int x, int y, int z, boolean shadow);

    private final native void NA(char chr, int x, int y, int z, boolean shadow,
            AbstractCameraState mat, int bgcolour, int colour);

    @Override
	public final native void w(boolean finish);

    private final native void JA(NativeContext ctx, NativeBuffer buf, byte[][] spritedata,
            int[] width, int[] height, int[] paloffset, int[] imgoffset);

    @Override
	protected final void finalize() {
		if (nativeid != 0) {
			NativeCleaner.queueRelease(this, -1);
		}
	}

    h(NativeContext ctx, NativeBuffer buf, CameraReset2 font, DataStore[] sprites,
            GLSprite[] paletted) {
        super(ctx, font);

        byte[][] data = new byte[sprites.length][];
        int[] widths = new int[sprites.length];
        int[] heights = new int[sprites.length];
        int[] offsetsX = new int[sprites.length];
        int[] offsetsY = new int[sprites.length];

        // Index i in every array describes the same sprite. A null entry in sprites throws
        // NullPointerException here.
        for (int i = 0; i < sprites.length; i++) {
            data[i] = sprites[i].data;
            widths[i] = sprites[i].width;
            heights[i] = sprites[i].height;
            offsetsX[i] = sprites[i].offsetX;
            offsetsY[i] = sprites[i].offsetY;
        }

        JA(ctx, buf, data, widths, heights, offsetsX, offsetsY);
    }

    @Override
	final void renderCharacter(char character, int x, int y, int z, boolean flag, AbstractCameraState state,
            int scaleX, int scaleY) {
        // The last two ints go to NA in the same order they arrive.
        this.NA(character, x, y, z, flag, state, scaleX, scaleY);
    }
}
