/*
 * Compiles ARB assembly programs through OpenGL, clears a set of shared GL sprite slots, and holds
 * a float array of width times size values.
 */
import jaggl.OpenGL;

public class ShaderBuffer implements ShaderBufferSource {

    static int unusedCount = 0;
    protected float[] values;
    protected int width;
    static int clearCount = 0;
    static long lastHandle = 0L;
    static int loadCount = 0;
    protected int size;

    static final void clearSprites(byte b) {
        Node_SpriteHolder.glSprite = null;
        SpriteSlotA.glSprite = null;
        SpriteSlotB.glSprite = null;
        CacheEntry.sprite = null;
        // Four slots are always cleared; only -68 clears the remaining ones and counts the call.
        if (b == -68) {
            GlSpriteHolder.glSprite = null;
            GraphicsToolkit.glSprites = null;
            clearCount++;
            Node_SpriteStore.glSprite = null;
            CacheKey.cachedSprite = null;
            GLToolkit.glSprite = null;
        }
    }

    static final GLProgram loadProgram(GLXToolkit glxtoolkit, int seed, int target, byte[] program) {
        loadCount++;
        if (program == null)
            return null;

        int programId = OpenGL.glGenProgramARB();
        OpenGL.glBindProgramARB(target, programId);
        // 34933 is GL_PROGRAM_FORMAT_ASCII_ARB
        OpenGL.glProgramRawARB(target, 34933, program);
        // 34379 is GL_PROGRAM_ERROR_POSITION_ARB; -1 means the program compiled
        OpenGL.glGetIntegerv(34379, GlState.result, 0);
        int unused = -119 % ((-6 - seed) / 50);
        // Any position other than -1 is a compile error, so the program is unbound and null is
        // returned. On either path, target is left bound to 0.
        if (GlState.result[0] != -1) {
            OpenGL.glBindProgramARB(target, 0);
            return null;
        }

        OpenGL.glBindProgramARB(target, 0);
        return new GLProgram(glxtoolkit, target, programId);
    }

    ShaderBuffer(int width, int size) {
        // For width 4 and size 16, the array holds 64 floats.
        values = new float[size * width];
        this.width = width;
        this.size = size;
    }
}
