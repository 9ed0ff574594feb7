/*
 * Backs a GraphicsBuffer with a BufferedImage that shares its pixels array, so writes to pixels
 * appear on the next draw without copying. initialise must run before drawClipped, because it
 * creates the bounds rectangle and the image.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public class ImageGraphicsBuffer extends GraphicsBuffer {
	private Shape clip;
	private Rectangle bounds;
	private java.awt.Canvas canvas;
	private Image image;

	@Override
	final void initialise(byte b, int wid, int hei, java.awt.Canvas can) {
		canvas = can;
		bounds = new Rectangle();
		height = hei;
		width = wid;
		if (b < 33)
			drawClipped(-87, 84, 9, 97, 52, null, (byte) -100, -81);
		pixels = new int[width * height];
		DataBufferInt cb = new DataBufferInt(pixels, pixels.length);
		// Each int is read as 0xRRGGBB, with red in bits 16–23, green in bits 8–15 and blue in
		// bits 0–7; with no alpha mask, the top byte is ignored.
		DirectColorModel cm = new DirectColorModel(32, 16711680, 65280, 255);
		// The raster wraps cb, so the image reads straight from pixels.
		WritableRaster raster = Raster.createWritableRaster(cm
				.createCompatibleSampleModel(width, height), cb, null);
		image = new BufferedImage(cm, raster, false, new Hashtable());
	}

	@Override
	final void drawClipped(int wid, int hei, int y, int x, int yins,
			Graphics g, byte b, int xins) {
		clip = g.getClip();
		bounds.y = yins;
		bounds.x = x;
		bounds.width = wid;
		if (b <= 50)
			clip = null;
		bounds.height = xins;
		g.setClip(bounds);
		// The image origin goes to (x - y, yins - hei), so buffer point (y, hei) lands at (x,
		// yins); with x=10 and y=4, buffer column 4 is drawn at screen column 10.
		g.drawImage(image, -y + x, -hei + yins, canvas);
		// Restoring the saved clip leaves the caller's Graphics clip as it was before the draw.
		g.setClip(clip);
	}

	ImageGraphicsBuffer() {
	}
}
