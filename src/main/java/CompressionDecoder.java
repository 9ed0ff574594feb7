/**
 * Holds static helpers plus the per-instance tables of a block decoder. getShortAt reads an
 * unsigned value from a shared grid, clearStatics drops static references, and drawTextBox draws a
 * tooltip-like box of text, either styled from corner and edge sprites or as a plain outlined
 * rectangle. The constructor only allocates the decoder tables: six groups of 258 code lengths,
 * limits, bases and permutations, 18002 selectors with a same-sized move-to-front copy, and
 * 256-entry symbol maps; the bit-reading fields start at their default zero.
 */
public class CompressionDecoder {
	/**
	 * Masking with 0xffff makes the stored short unsigned, so -1 reads as 65535; an unloaded grid
	 * reads as 0.
	 */
	static final int getShortAt(int x, int y) {
		if (ShortGrid.values != null)
			return 0xffff & ShortGrid.values[x][y];
		return 0;
	}

	public static void clearStatics(int i) {
		textureGenerator = null;
		// The texture generator and CRC table are always cleared; the counter is reset only when
		// the argument is not 2.
		if (i != 2)
			tickCounter = -33;
		crcTable = null;
	}

	static final void drawTextBox(AnimationCache animationCache, int style, GraphicsToolkit graphicstoolkit, boolean drawBorder, String text, CameraReset2 font) {
		// Any style other than 16 draws nothing.
		if (style == 16) {
			drawCallCount++;
			// Styled boxes need the sprite caches loaded; if loading fails, nothing at all is
			// drawn, not even the plain box.
			boolean canDraw = ((!GLDrawableModel.styledBoxes) || (IndexBuffer.loadSpriteCaches((byte) -116)));
			if (canDraw) {
				if (GLDrawableModel.styledBoxes && canDraw) {
					// The styled path ignores the font and animation cache passed in and uses the
					// shared ones.
					font = LoginSettings.cameraReset;
					animationCache = graphicstoolkit.a(font, RangeText.dataStores, true);
					int textWidth = font.getWrappedWidth(text, 1, 250, null);
					int textHeight = font.getWrappedHeight(250, null, font.lineHeight, text, 8364);
					int padding = RegionState2.secondaryStore.width;
					// The margin is the edge sprite's width plus 4, added on each side: with a
					// 6-pixel edge, 100 pixels of text give a 120-pixel box.
					int margin = padding + 4;
					textWidth += margin * 2;
					textHeight += margin * 2;
					// ~a > ~b means a < b, so the box is widened to at least the minimum width;
					// the next test likewise raises the height to its minimum.
					if (~textWidth > ~Codec.minBoxWidth)
						textWidth = Codec.minBoxWidth;
					if (~Config.minBoxHeight < ~textHeight)
						textHeight = Config.minBoxHeight;
					// With style 16, style ^ 0x6d is 125, and subtracting a negated offset adds
					// it.
					int x = AlignmentNode.horizontalAlignment.resolveX(style ^ 0x6d, DefaultsNode.defaultSize, textWidth) - (-Cell.boxOffsetX);
					int y = TooltipLayout.verticalAlignment.resolveY(57, LayoutNode.defaultHeight, textHeight) - (-CounterNode.instanceCount);
					if (DisplayState.offsetMode) {
						// style ^ 0x10 and style - 16 are both 0 here, so getStatus takes its
						// mode-0 branch instead of returning -125.
						x += GameStateManager.getStatus(style ^ 0x10);
						y += IndexCounts.getOffsetY(style - 16);
					}
					// The interior is tiled inside the corner insets, so the frame drawn next
					// covers its edges.
					graphicstoolkit.a(ModelStore.tertiaryStore, false).drawTiledRegion(x + GraphicsToolkit.primaryStore.width, y + GraphicsToolkit.primaryStore.height, textWidth - GraphicsToolkit.primaryStore.width * 2, textHeight - GraphicsToolkit.primaryStore.height * 2, 1, 0, 0);
					// corners, flipping the corner sprite into place for each one
					graphicstoolkit.a(GraphicsToolkit.primaryStore, true).draw(x, y);
					// Flipping horizontally, vertically, horizontally and then vertically again
					// places one corner sprite at each corner and leaves it in its starting
					// orientation for the next call.
					GraphicsToolkit.primaryStore.flipHorizontally();
					graphicstoolkit.a(GraphicsToolkit.primaryStore, true).draw(-padding + textWidth + x, y);
					GraphicsToolkit.primaryStore.flipVertically();
					graphicstoolkit.a(GraphicsToolkit.primaryStore, true).draw(-padding + textWidth + x, textHeight + (y - padding));
					GraphicsToolkit.primaryStore.flipHorizontally();
					graphicstoolkit.a(GraphicsToolkit.primaryStore, true).draw(x, -padding + textHeight + y);
					GraphicsToolkit.primaryStore.flipVertically();
					// edges, rotating the edge sprite after each side
					graphicstoolkit.a(RegionState2.secondaryStore, true).drawTiled(x, y - -GraphicsToolkit.primaryStore.height, padding, textHeight - 2 * GraphicsToolkit.primaryStore.height);
					// The edge sprite is rotated once after each of the four sides; the draws and
					// rotations must stay in this order, because each side relies on the rotation
					// done before it.
					RegionState2.secondaryStore.rotate();
					graphicstoolkit.a(RegionState2.secondaryStore, true).drawTiled(x - -GraphicsToolkit.primaryStore.width, y, -(GraphicsToolkit.primaryStore.width * 2) + textWidth, padding);
					RegionState2.secondaryStore.rotate();
					graphicstoolkit.a(RegionState2.secondaryStore, true).drawTiled(-padding + (textWidth + x), GraphicsToolkit.primaryStore.height + y, padding, -(2 * GraphicsToolkit.primaryStore.height) + textHeight);
					RegionState2.secondaryStore.rotate();
					graphicstoolkit.a(RegionState2.secondaryStore, true).drawTiled(x + GraphicsToolkit.primaryStore.width, textHeight + (y + -padding), textWidth + -(2 * GraphicsToolkit.primaryStore.width), padding);
					RegionState2.secondaryStore.rotate();
					// ORing with 0xff000000 makes the text colour opaque; the text is inset by the
					// margin on every side.
					animationCache.drawText(TextColors.textColor | 0xff000000, textWidth + -(2 * margin), y - -margin, null, 1, x + margin, 0, null, -1, text, -(margin * 2) + textHeight, 0, 0, -27121, 1, null);
					DirtyRegions.markDirty(x, textHeight, (byte) 45, textWidth, y);
				} else {
					// Plain path: each wrapped line counts as 13 pixels, and a 4-pixel pad around
					// text placed at (10, 10) puts the box corner at (6, 6).
					int width = font.getWrappedWidth(text, style - 15, 250, null);
					int height = (font.getLineCount(250, null, false, text) * 13);
					int pad = 4;
					int boxX = 6 + pad;
					int boxY = 6 + pad;
					graphicstoolkit.aa((-pad) + boxX, boxY + (-pad), (pad + (pad + width)), (height + (pad + pad)), -16777216, 0);
					graphicstoolkit.e((-pad) + boxX, boxY + (-pad), (width - (-pad)) + pad, (pad + (pad + height)), -1, 0);
					animationCache.drawText(-1, width, boxY, null, 1, boxX, 0, null, -1, text, height, 0, 0, -27121, 1, null);
					DirtyRegions.markDirty(-pad + boxX, height + (pad + pad), (byte) 45, pad + (width + pad), -pad + boxY);
				}
				// When drawBorder is true the frame is presented at once; a toolkit failure while
				// presenting is ignored.
				if (drawBorder)
					try {
						if (DisplayState.offsetMode)
							CachedFrameNode.present((byte) -80);
						else
							graphicstoolkit.present(-23395);
					} catch (ToolkitException toolkitException) {
					}
			}
		}
	}

	CompressionDecoder() {
		selector = 0;
		groupBase = new int[6];
		codeLengths = new int[6][258];
		inUseGroups = new boolean[16];
		codeLimits = new int[6][258];
		selectorMtf = new byte[18002];
		codeSymbols = new byte[6][258];
		unzftBuffer = new byte[4096];
		cumulativeCounts = new int[256];
		seqToUnseq = new byte[256];
		cftab = new int[257];
		inUse = new boolean[256];
		blockIndex = 0;
		selectors = new byte[18002];
		codePerms = new int[6][258];
	}

	protected boolean[] inUse;
	static TextureGenerator textureGenerator;
	protected int[] groupBase;
	static int tickCounter;
	protected int blockSize;
	protected int alphaSize;
	protected int inputPos;
	protected int inputEnd;
	protected int bitBuffer;
	protected int bitCount;
	static int drawCallCount;
	protected int[] cumulativeCounts;
	protected int[] codeBase = new int[16];
	protected int runLength;
	protected int selector;
	protected byte[] inputData;
	protected int[][] codePerms;
	protected int blockIndex;
	protected int outputPos;
	protected int origPointer;
	protected int unzftLimit;
	protected boolean[] inUseGroups;
	protected int[][] codeLimits;
	protected byte blockMode;
	protected int[] cftab;
	protected byte[] outputData;
	protected byte[] selectors;
	protected int groupCount;
	protected byte[] seqToUnseq;
	protected byte[] unzftBuffer;
	protected int[][] codeLengths;
	static ChecksumTable crcTable;
	protected int crcValue;
	protected int blockCount;
	protected byte[][] codeSymbols;
	protected byte[] selectorMtf;
}
