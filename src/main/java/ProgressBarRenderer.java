import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.lang.reflect.Field;

/**
 * Draws the loading bar from images, a font and layout numbers taken by reflection from
 * ModelCache.applet and from that applet's "lb" object. drawProgressBar loads these resources
 * once, draws the frame, bar and label into the shared Actor.backBuffer, and then copies that
 * buffer to GameInputStream.canvas. If the applet is absent, a reflective read throws or drawing
 * throws, loadFailed is set and stays set. Every later call then uses the text fallback,
 * drawLoadingText.
 */
public class ProgressBarRenderer implements LoadingScreen {

	static OutgoingPacket outgoingPacket = new OutgoingPacket(87, 11);

	/**
	 * A nonzero i also queues a fixed entry, because its byte 24 passes queueEntry's test of 21 or
	 * more.
	 */
	public static void releasePacket(int i) {
		outgoingPacket = null;
		if (i != 0)
			queueEntry(46, -38, 70, -103, -74, (byte) 24, 92, 25, -92);
	}

	/**
	 * Appends one QueueEntry at EntryQueueState.size only when b is 21 or more. There is no
	 * capacity check, so callers must keep size below EntryQueue.entries.length. Each int except
	 * third and fifth fills two constructor slots.
	 */
	static final void queueEntry(int first, int second, int third, int fourth, int fifth, byte b, int sixth,
			int seventh, int eighth) {
		queueEntryCalls++;
		if (b >= 21)
			EntryQueue.entries[EntryQueueState.size++] = new QueueEntry(third, fifth, second, first, first, second,
					fourth, sixth, sixth, fourth, seventh, seventh, eighth, eighth);
	}

	private final int getIntField(String fieldName, Class type, Object target, byte b)
			throws IllegalAccessException, NoSuchFieldException {
		int unused = -16 % ((b - -11) / 42);
		reflectIntCalls++;
		// getDeclaredField finds only fields declared on type itself, not inherited ones. A
		// missing name throws NoSuchFieldException, which drawProgressBar turns into loadFailed.
		Field field = type.getDeclaredField(fieldName);
		return field.getInt(target);
	}

	/**
	 * Returns the x that centres an image on the canvas, or 0 when centredX is off; canvasWidth
	 * 765 and imageWidth 365 give 200. A false argument also drops topImage; every call shown
	 * passes true.
	 */
	private final int centerHorizontally(int imageWidth, boolean resetTop) {
		centerHorizontallyCalls++;
		if (!resetTop)
			topImage = null;
		if (centeredX)
			return (SpriteCatalog.canvasWidth + -imageWidth) / 2;
		return 0;
	}

	private final boolean getBooleanField(boolean bool, Object target, Class type, String fieldName)
			throws IllegalAccessException, NoSuchFieldException {
		if (!bool)
			height = -58;
		getBooleanCalls++;
		Field field = type.getDeclaredField(fieldName);
		return field.getBoolean(target);
	}

	// Reads a field of the applet and clears it there afterwards.
	private final Object takeAppletField(String fieldName, int flag, Class type) throws IllegalAccessException,
			NoSuchFieldException {
		takeAppletFieldCalls++;
		Field field = type.getDeclaredField(fieldName);
		Object object = field.get(ModelCache.applet);
		// A nonzero flag returns null and leaves the field set in the applet.
		if (flag != 0)
			return null;
		field.set(ModelCache.applet, null);
		return object;
	}

	@Override
	public final int getMaxProgress(byte b) {
		getMaxCalls++;
		if (b > -78)
			drawProgressBar(117, true);
		return 100;
	}

	@Override
	public final int reset(byte b) {
		if (b < 25)
			centeredX = false;
		resetCalls++;
		return 0;
	}

	@Override
	public final void resetState(int i) {
		resetStateCalls++;
		if (i != 26187)
			boxXOffset = 116;
		LoadingScreenState.reset(54);
	}

	private final void loadAppletResources(int flag) throws IllegalAccessException, NoSuchFieldException {
		loadResourcesCalls++;
		Class appletClass = ModelCache.applet.getClass();
		barImage = (Image) takeAppletField("bar", 0, appletClass);
		backgroundImage = (Image) takeAppletField("background", 0, appletClass);
		leftImage = (Image) takeAppletField("left", 0, appletClass);
		// drawProgressBar passes -520. -520 ^ 0xfffffdf8, -520 + 520 and flag ^ flag all equal 0,
		// so every field here is read and cleared.
		rightImage = (Image) takeAppletField("right", flag ^ 0xfffffdf8, appletClass);
		topImage = (Image) takeAppletField("top", 0, appletClass);
		bottomImage = (Image) takeAppletField("bottom", flag ^ flag, appletClass);
		bodyLeftImage = (Image) takeAppletField("bodyLeft", 0, appletClass);
		bodyRightImage = (Image) takeAppletField("bodyRight", flag + 520, appletClass);
		bodyFillImage = (Image) takeAppletField("bodyFill", 0, appletClass);
		font = (Font) takeAppletField("bf", 0, appletClass);
		fontMetrics = (FontMetrics) takeAppletField("bfm", 0, appletClass);
		textColor = (Color) takeAppletField("colourtext", flag + 520, appletClass);
		// The layout numbers come from a separate object in the applet's "lb" field, which is
		// taken and cleared like the images. A null value there throws at getClass, and the load
		// is marked as failed.
		Object object = takeAppletField("lb", 0, appletClass);
		Class loadBarClass = object.getClass();
		centeredX = getBooleanField(true, object, loadBarClass, "xMiddle");
		centeredY = getBooleanField(true, object, loadBarClass, "yMiddle");
		xOffset = getIntField("xOffset", loadBarClass, object, (byte) -61);
		yOffset = getIntField("yOffset", loadBarClass, object, (byte) 89);
		width = getIntField("width", loadBarClass, object, (byte) 57);
		height = getIntField("height", loadBarClass, object, (byte) 75);
		boxXOffset = getIntField("boxXOffset", loadBarClass, object, (byte) 95);
		boxYOffset = getIntField("boxYOffset", loadBarClass, object, (byte) 64);
		boxWidth = getIntField("boxWidth", loadBarClass, object, (byte) -55);
		textYOffset = getIntField("textYOffset", loadBarClass, object, (byte) 60);
		offsetPerTenCycles = getIntField("offsetPerTenCycles", loadBarClass, object, (byte) -70);
	}

	@Override
	public final boolean isReady(long l, byte b) {
		int unused = 111 / ((-55 - b) / 43);
		isReadyCalls++;
		return true;
	}

	@Override
	public final void clearPacket(int i) {
		clearPacketCalls++;
		if (i <= 30)
			releasePacket(-94);
	}

	/**
	 * The fallback drawing: passes the label and percentage from MatrixState.loadingProgress, with
	 * three colours chosen by GLXToolkit.themeIndex, to LoadingNode.drawProgress.
	 */
	private final void drawLoadingText(byte b) {
		drawTextCalls++;
		LoadingNode.drawProgress(ModelDefinition.colors[GLXToolkit.themeIndex], 3,
				ColorPalette.secondaryColors[GLXToolkit.themeIndex],
				MatrixState.loadingProgress.getLabel((byte) 118),
				MatrixState.loadingProgress.computeProgress(20), ColorTable.tertiaryColors[GLXToolkit.themeIndex]);
		int unused = -119 % ((-27 - b) / 57);
	}

	/**
	 * The vertical version of centerHorizontally, using canvasHeight and centeredY. A nonzero
	 * first argument drops the cached boxImage so that it is made again; every call shown passes
	 * 0.
	 */
	private final int centerVertically(int resetBox, int imageHeight) {
		if (resetBox != 0)
			boxImage = null;
		centerYCalls++;
		if (centeredY)
			return (SpriteCatalog.canvasHeight + -imageHeight) / 2;
		return 0;
	}

	@Override
	public final void drawProgressBar(int level, boolean bool) {
		drawBarCalls++;
		// Loading is tried while font is still null. A load that throws sets loadFailed, and
		// nothing here clears it.
		if (!loadFailed) {
			if (ModelCache.applet != null) {
				if (font == null) {
					try {
						loadAppletResources(-520);
					} catch (Exception exception) {
						loadFailed = true;
					}
				}
			} else
				loadFailed = true;
		}
		if (loadFailed)
			drawLoadingText((byte) -104);
		else {
			if (level >= -98)
				barOpacity = 103;
			// getGraphics returns null while the canvas is not displayable; in that case only a
			// repaint is requested.
			Graphics graphics = GameInputStream.canvas.getGraphics();
			if (graphics != null) {
				try {
					int percent = MatrixState.loadingProgress.computeProgress(20);
					String string = MatrixState.loadingProgress.getLabel((byte) 121);
					// The back buffer is created at canvas size only when Actor.backBuffer is
					// null, and is then reused.
					if (Actor.backBuffer == null)
						Actor.backBuffer = GameInputStream.canvas.createImage(SpriteCatalog.canvasWidth,
								SpriteCatalog.canvasHeight);
					Graphics bufferGraphics = Actor.backBuffer.getGraphics();
					bufferGraphics.clearRect(0, 0, SpriteCatalog.canvasWidth, SpriteCatalog.canvasHeight);
					int bodyLeftWidth = bodyLeftImage.getWidth(null);
					int bodyRightWidth = bodyRightImage.getWidth(null);
					int bodyFillWidth = bodyFillImage.getWidth(null);
					int bodyLeftHeight = bodyLeftImage.getHeight(null);
					int bodyRightHeight = bodyRightImage.getHeight(null);
					int bodyFillHeight = bodyFillImage.getHeight(null);
					// The outer box has three parts: bodyLeft at the box's left edge (boxXOffset -
					// boxWidth/2), bodyFill tiles from just right of it up to boxXOffset +
					// boxWidth/2, and bodyRight at that right edge.
					bufferGraphics
							.drawImage(bodyLeftImage,
									centerHorizontally(bodyLeftWidth, true) - -boxXOffset - boxWidth / 2,
									centerVertically(0, bodyLeftHeight) + boxYOffset, null);
					int fillStartX = boxXOffset + (-(boxWidth / 2) - -bodyLeftWidth);
					int fillEndX = boxWidth / 2 + boxXOffset;
					// ~fillX >= ~fillEndX means fillX <= fillEndX, so the last tile starts at or
					// before the right edge.
					for (int fillX = fillStartX; ~fillX >= ~fillEndX; fillX += bodyFillWidth)
						bufferGraphics.drawImage(bodyFillImage,
								fillX + centerHorizontally(bodyLeftWidth, true) - -boxXOffset,
								centerVertically(0, bodyFillHeight) + boxYOffset, null);
					bufferGraphics.drawImage(bodyRightImage,
							centerHorizontally(bodyRightWidth, true) - (-boxXOffset + -(boxWidth / 2)),
							centerVertically(0, bodyRightHeight) + boxYOffset, null);
					int leftWidth = leftImage.getWidth(null);
					int leftHeight = leftImage.getHeight(null);
					int rightWidth = rightImage.getWidth(null);
					int rightHeight = rightImage.getHeight(null);
					int bottomHeight = bottomImage.getHeight(null);
					int topWidth = topImage.getWidth(null);
					int topHeight = topImage.getHeight(null);
					int bottomWidth = bottomImage.getWidth(null);
					int barWidth = barImage.getWidth(null);
					int backgroundWidth = backgroundImage.getWidth(null);
					// The bar's caps are centred vertically in its height; height 30 and
					// leftHeight 20 put the left cap 5 pixels below barY.
					int barX = centerHorizontally(width, true) + xOffset;
					int barY = centerVertically(0, height) + yOffset;
					bufferGraphics.drawImage(leftImage, barX, barY - -((-leftHeight + height) / 2), null);
					bufferGraphics.drawImage(rightImage, width + barX + -rightWidth, barY + (-rightHeight + height) / 2,
							null);
					// boxImage holds the bar's interior, which is width minus both caps. It is
					// kept across frames and dropped only through centerVertically.
					if (boxImage == null)
						boxImage = GameInputStream.canvas.createImage(width + (-leftWidth - rightWidth), height);
					Graphics boxGraphics = boxImage.getGraphics();
					// ~x > ~inner means x < inner. Top tiles run along y 0, and bottom tiles run
					// along the lower edge.
					for (int x = 0; ~x > ~(-leftWidth + width - rightWidth); x += topWidth)
						boxGraphics.drawImage(topImage, x, 0, null);
					for (int x = 0; -rightWidth + (-leftWidth + width) > x; x += bottomWidth)
						boxGraphics.drawImage(bottomImage, x, -bottomHeight + height, null);
					// The filled share of the interior: width 300 with 10-pixel caps gives 280,
					// and 50 percent gives 140. ~filledWidth < -1 holds exactly when filledWidth >
					// 0.
					int filledWidth = (-rightWidth + (width - leftWidth)) * percent / 100;
					if (~filledWidth < -1) {
						Image filledImage = GameInputStream.canvas.createImage(filledWidth,
								-topHeight + height - bottomHeight);
						int imageWidth = filledImage.getWidth(null);
						Graphics filledGraphics = filledImage.getGraphics();
						// The bar texture scrolls. offset is offsetPerTenCycles times
						// fetchCacheValue's result, divided by 10 and reduced modulo barWidth.
						// Tiling starts one tile to the left so the left edge stays covered;
						// barWidth 20 and offset 7 put tiles at -13, 7, 27 and so on.
						int offset = offsetPerTenCycles * ToneSynthesizerSimpleBytes.fetchCacheValue(-1) / 10 % barWidth;
						for (int x = -barWidth + offset; ~x > ~imageWidth; x += barWidth)
							filledGraphics.drawImage(barImage, x, 0, null);
						boxGraphics.drawImage(filledImage, 0, topHeight, null);
					}
					// The rest of the interior (280 - 140 = 140 in the example) is tiled with
					// backgroundImage and placed at savedFilled.
					int savedFilled = filledWidth;
					filledWidth = -rightWidth + width - (leftWidth - -filledWidth);
					if (~filledWidth < -1) {
						Image filledImage = GameInputStream.canvas.createImage(filledWidth,
								-bottomHeight + (height - topHeight));
						int imageWidth2 = filledImage.getWidth(null);
						Graphics gfx2 = filledImage.getGraphics();
						for (int x = 0; imageWidth2 > x; x += backgroundWidth)
							gfx2.drawImage(backgroundImage, x, 0, null);
						boxGraphics.drawImage(filledImage, savedFilled, topHeight, null);
					}
					bufferGraphics.drawImage(boxImage, barX + leftWidth, barY, null);
					bufferGraphics.setFont(font);
					bufferGraphics.setColor(textColor);
					// The label is centred across the bar; width 300, stringWidth 100 and barX 50
					// give x 150. Its y is barY plus textYOffset, half the height and 4.
					bufferGraphics.drawString(string, (width - fontMetrics.stringWidth(string)) / 2 + barX,
							textYOffset + barY - (-(height / 2) - 4));
					// Only this step touches the visible canvas, so the whole frame appears at
					// once.
					graphics.drawImage(Actor.backBuffer, 0, 0, null);
				} catch (Exception exception) {
					// Any failure while drawing, including an image that the load left null,
					// switches to the text fallback permanently.
					loadFailed = true;
				}
			} else
				GameInputStream.canvas.repaint();
		}
	}

	/**
	 * The bar's width and height in pixels, taken from the lb object.
	 */
	private int width;
	private boolean centeredY;
	static int reflectIntCalls;
	private boolean centeredX;
	private Font font;
	private int yOffset;
	private int xOffset;
	private Image barImage;
	private Image backgroundImage;
	private Image leftImage;
	private Image rightImage;
	private Image topImage;
	private Image bottomImage;
	private Image bodyLeftImage;
	private Image bodyRightImage;
	private Image bodyFillImage;
	private Image boxImage;
	private int boxXOffset;
	private int boxYOffset;
	private int boxWidth;
	private int textYOffset;
	private Color textColor;
	private int offsetPerTenCycles;
	private FontMetrics fontMetrics;
	private int height;
	static int centerHorizontallyCalls;
	static int takeAppletFieldCalls;

	static int isReadyCalls;
	static int clearPacketCalls;

	static int loadResourcesCalls;

	static int drawTextCalls;

	static int barOpacity;

	static int centerYCalls;
	static int getBooleanCalls;

	static int resetCalls;

	static int queueEntryCalls;

	static int drawBarCalls;
	static int resetStateCalls;
	static int spareCounter;
	static int getMaxCalls;
	private boolean loadFailed;

}
