/*
 * Keeps an int pixel array off screen and serves it to AWT as an ImageProducer, so the canvas can
 * draw it as an Image. initialise sizes the array, sets a 32-bit RGB colour model and creates the
 * image with this object as its source. AWT then attaches one ImageConsumer through addConsumer or
 * startProduction. pushFullFrame and setPixelsPartial send pixels to that consumer and do nothing
 * while none is attached. The consumer field is the shared state, and every method that touches it
 * is synchronized. Two static helpers look up scene objects and check a flag pair.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

public class ProducingGraphicsBuffer extends GraphicsBuffer implements ImageProducer {
	static Widget graphic;
	static RegionState regionState8;

    static int isConsumerCount;
    private ImageConsumer imageConsumer;
    private java.awt.Canvas canvas;
    static int removeConsumerCount;
    static RegionState regionState;
    private Image image;
    static int isValidFlagCount;
    static int pushFullFrameCount;
    static IncomingPacket incomingPacket = new IncomingPacket(140, 6);
    private ColorModel colorModel;
    static int requestResendCount;
    static int addConsumerCount;
    static int startProductionCount;
    static int unusedCount;
    static int drawRegionCount;
    static int setPixelsPartialCount;
    static ObjectDecorDrawer[] objectDecorDrawers = null;
    static int initBufferCount;

    static final WallObject getAnimableAt(int plane, int x, int y) {
        // Indexed plane, x, y; coordinates out of range throw ArrayIndexOutOfBoundsException, and
        // an empty tile returns null.
        LocTile locTile = SceneData.locTiles[plane][x][y];
        if (locTile == null)
            return null;
        return (locTile.animable);
    }

    private final synchronized void setPixelsPartial(int x, byte flag, int y, int w, int h) {
        setPixelsPartialCount++;
        if (imageConsumer != null) {
            // The scan offset starts at row y, column x: width 765, x 10, y 2 gives 1540.
            imageConsumer.setPixels(x, y, w, h, colorModel, pixels, width * y + x, width);
            imageConsumer.imageComplete(2);
            // Any flag other than 92 drops the image reference; drawClipped always passes 92.
            if (flag != 92)
                image = null;
        }
    }

    @Override
    public final synchronized void removeConsumer(ImageConsumer imageconsumer) {
        // Only one consumer is kept, so removing any other consumer has no effect.
        if (imageConsumer == imageconsumer) imageConsumer = null;
        removeConsumerCount++;
    }

    @Override
    public final void requestTopDownLeftRightResend(ImageConsumer imageconsumer) {
        // Nothing is resent here; pixels reach the consumer only through pushFullFrame and
        // setPixelsPartial.
        requestResendCount++;
    }

    @Override
    public final synchronized void addConsumer(ImageConsumer imageconsumer) {
        addConsumerCount++;
        // A later consumer replaces the earlier one. Hint 14 combines TOPDOWNLEFTRIGHT,
        // COMPLETESCANLINES and SINGLEPASS.
        imageConsumer = imageconsumer;
        imageconsumer.setDimensions(width, height);
        imageconsumer.setProperties(null);
        imageconsumer.setColorModel(colorModel);
        imageconsumer.setHints(14);
    }

    static final boolean isValidFlag(int flag, int value) {
        isValidFlagCount++;
        if (flag != 0)
            return false;
        // ~value != -1 means value != 0, so only flag 0 with value 0 or 2 returns true.
        if (~value != -1 && value != 2)
            return false;
        return true;
    }

    @Override
    final void initialise(byte flag, int newWidth, int newHeight, java.awt.Canvas canvas) {
        // Flags below 33 leave the buffer unchanged.
        if (flag >= 33) {
            initBufferCount++;
            width = newWidth;
            this.canvas = canvas;
            height = newHeight;
            pixels = new int[width * height];
            colorModel = new DirectColorModel(32, 16711680, 65280, 255);
            image = this.canvas.createImage(this);
            // pushFullFrame sends nothing until a consumer is attached, and prepareImage can start
            // that production. The pair is repeated three times.
            pushFullFrame(0);
            this.canvas.prepareImage(image, this.canvas);
            pushFullFrame(0);
            this.canvas.prepareImage(image, this.canvas);
            pushFullFrame(0);
            this.canvas.prepareImage(image, this.canvas);
        }
    }

    private final synchronized void pushFullFrame(int y) {
        pushFullFrameCount++;
        if (imageConsumer != null) {
            // Always sends the full height starting at row y, so callers pass 0.
            imageConsumer.setPixels(0, y, width, height, colorModel, pixels, 0, width);
            imageConsumer.imageComplete(2);
        }
    }

    ProducingGraphicsBuffer() {
    }

    @Override
    public final synchronized boolean isConsumer(ImageConsumer imageconsumer) {
        isConsumerCount++;
        if (imageconsumer != imageConsumer)
            return false;
        return true;
    }

    @Override
    public final void startProduction(ImageConsumer imageconsumer) {
        startProductionCount++;
        addConsumer(imageconsumer);
    }

    @Override
    final void drawClipped(int w, int y, int x, int dx, int dy, Graphics graphics, byte flag, int h) {
        // Copies the source rectangle into the image first, so drawImage below shows current
        // pixels.
        setPixelsPartial(x, (byte) 92, y, w, h);
        drawRegionCount++;
        if (flag < 50)
            removeConsumer(null);
        Shape shape = graphics.getClip();
        graphics.clipRect(dx, dy, w, h);
        // The whole image is offset so source point (x, y) lands at (dx, dy), with the clip
        // limiting it to w by h. For example, x 100 and dx 0 draws the image at -100.
        graphics.drawImage(image, dx - x, dy - y, canvas);
        // Puts back the caller's clip.
        graphics.setClip(shape);
    }

    public static void clearStatics(int value) {
        // graphic and regionState8 are not cleared here.
        objectDecorDrawers = null;
        incomingPacket = null;
        regionState = null;
        if (value != 2)
            incomingPacket = null;
    }
}
