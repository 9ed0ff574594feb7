/**
 * Screen element whose draw, with its frame flag, calls the toolkit's aa over the whole screen
 * rectangle with its AudioSettingsMax colour, and with its clear flag drops the shared static
 * drawTarget. isVisible is true only for the argument 8, and tick counts only calls whose argument
 * exceeds 98.
 */
public class SceneDrawer implements ScreenElement {

    private AudioSettingsMax audioSettings;
    @Override
    public final boolean isVisible(byte b) {
        acceptCount++;
        if (b != 8)
            return false;
        return true;
    }
    static int spriteCount;
    static int acceptCount;

    /**
     * Returns null for a level below 80 or when SpriteLoader2.load returns nothing, otherwise the
     * loaded drawer's animationCache.
     */
    static final AnimationCache loadSprite(GraphicsToolkit toolkit, byte level, int index, boolean flag) {
        if (level >= 80) {
            spriteCount++;
            ObjectDecorDrawer drawer = SpriteLoader2.load((byte) 122, toolkit, index, flag);
            if (drawer == null)
                return null;
            return drawer.animationCache;
        } else
            return null;
    }

    @Override
    public final void draw(boolean clearTarget, boolean drawFrame) {
        if (drawFrame) {
            WorldUtils.graphicsToolkit.aa(0, 0, SpriteCatalog.screenWidth, SpriteCatalog.screenHeight, audioSettings.colour, 0);
        }
        if (clearTarget) {
            drawTarget = null;
        }
        drawCount++;
    }
    static int drawCount;

    static DrawTarget drawTarget;

    @Override
    public final void tick(byte b) {
        if (b > 98)
            tickCount++;
    }
    static int tickCount;

    SceneDrawer(AudioSettingsMax audioSettings) {
        this.audioSettings = audioSettings;
    }

    static int spareCount;

    static OutgoingPacket outgoingPacket = new OutgoingPacket(57, 8);

    public static void clearStatics(byte b) {
        outgoingPacket = null;
        drawTarget = null;
        int quotient = 89 / ((b - -37) / 46);
    }
}
