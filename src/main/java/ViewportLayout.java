/**
 * Keeps viewport and grid sizing state, converts RGB colours to a packed 16-bit HSL value, and
 * draws a menu overlay of entries and groups. setViewport stores the new size and, depending on
 * ActorController.lastAction, recomputes the padded size and margins. drawNodeList reads the
 * MenuGroup statics and draws either a flat list or grouped rows with an optional open submenu. It
 * then marks the covered screen areas through SpriteClipper. The static sizes table is filled once
 * at class load.
 */
public class ViewportLayout {
	static int colourConversionCalls;
	static IncomingPacket incomingPacket = new IncomingPacket(6, 3);
	static int[] sizes;
	static int renderOverlayCalls;
	static int setViewportCalls;
	static int promptCalls;
	static float[] floatScratch = new float[16];
	static int viewCounter;
	static int lastFlag = 0;
	protected CachedLayoutNode cachedNode;
	protected int cachedSize;
	protected int[] scratch;

	public static void reset(int check) {
		incomingPacket = null;
		sizes = null;
		if (check != -1)
			incomingPacket = null;
		floatScratch = null;
	}

	static final void setViewport(int width, byte flag, int height) {
		setViewportCalls++;
		ViewportHeightState.viewportHeight = height;
		ViewportWidthState.viewportWidth = width;
		// Mode 0 keeps the margins and pads the viewport by them. Mode 1 snaps to whole grid cells
		// and recomputes the margins. Mode 2 makes the padded size equal the viewport.
		if (ActorController.lastAction != 0) {
			if (ActorController.lastAction != 1) {
				if (ActorController.lastAction == 2) {
					PaddedWidthState.ambientSoundCount = ViewportWidthState.viewportWidth;
					PaddedHeightState.paddedHeight = ViewportHeightState.viewportHeight;
				}
			} else {
				// Example: width 765, cell width 64 and spareCount 0 give 2+11 = 13 columns, a
				// padded width of 832 and a margin of (832-765)>>1 = 33.
				ColumnCountState.columnCount = 2 + ViewportWidthState.viewportWidth / GridWidthState.method20Calls - -ColumnOffsetState.spareCount;
				RowCountState.rowCount = 2 + ViewportHeightState.viewportHeight / FloatBuffer.cellHeight + RowOffsetState.stateCount;
				PaddedHeightState.paddedHeight = FloatBuffer.cellHeight * RowCountState.rowCount;
				PaddedWidthState.ambientSoundCount = ColumnCountState.columnCount * GridWidthState.method20Calls;
				ClientTables.spareCount = PaddedHeightState.paddedHeight - ViewportHeightState.viewportHeight >> 1;
				HorizontalMarginState.spareValue = PaddedWidthState.ambientSoundCount + -ViewportWidthState.viewportWidth >> 1;
			}
		} else {
			PaddedWidthState.ambientSoundCount = ViewportWidthState.viewportWidth + 2 * HorizontalMarginState.spareValue;
			PaddedHeightState.paddedHeight = ClientTables.spareCount * 2 + ViewportHeightState.viewportHeight;
		}
		if (flag != 7)
			lastFlag = -55;
	}

	static final void showDialog(int check, String message, boolean flag) {
		ChatMessages.sendChatMessage((byte) 46, message, flag, -1, -1);
		// Only check -20015 counts the call; the message is sent either way.
		if (check == -20015)
			promptCalls++;
	}

	/**
	 * Packs the colour as 6 bits of hue, 3 bits of saturation and 7 bits of lightness.
	 */
	static final int rgbToHsl(int rgb, byte check) {
		colourConversionCalls++;
		double red = (0xff & rgb >> 16) / 256.0;
		// The low bits of the 0xff8c mask are shifted out, so green is still taken from bits 8 to
		// 15.
		double green = ((0xff8c & rgb) >> 8) / 256.0;
		// A wrong check returns -15 after the counter has already moved.
		if (check != -122)
			return -15;
		double blue = (rgb & 0xff) / 256.0;
		double min = red;
		if (min > green)
			min = green;
		if (blue < min)
			min = blue;
		double max = red;
		if (max < green)
			max = green;
		if (blue > max)
			max = blue;
		double hue = 0.0;
		double saturation = 0.0;
		double lightness = (min + max) / 2.0;
		if (min != max) {
			if (lightness < 0.5)
				saturation = (-min + max) / (max + min);
			if (lightness >= 0.5)
				saturation = (-min + max) / (-min + (-max + 2.0));
			if (max == red)
				hue = (green - blue) / (-min + max);
			else if (green == max)
				hue = (blue - red) / (-min + max) + 2.0;
			else if (blue == max)
				hue = 4.0 + (red - green) / (-min + max);
		}
		hue /= 6.0;
		// Hue can be negative when red is the maximum and blue exceeds green. The &0xff below
		// wraps it: magenta gives -42, then 214, then 53 after >>2.
		int hueValue = (int) (hue * 256.0);
		int satValue = (int) (256.0 * saturation);
		int lightValue = (int) (lightness * 256.0);
		if (satValue < 0)
			satValue = 0;
		else if (satValue > 255)
			satValue = 255;
		// Catches negative lightness.
		if (~lightValue > -1)
			lightValue = 0;
		else if (lightValue > 255)
			lightValue = 255;
		// very light colours lose saturation
		if (lightValue <= 243) {
			if (lightValue > 217)
				satValue >>= 3;
			else if (lightValue > 192)
				satValue >>= 2;
			else if (lightValue > 179)
				satValue >>= 1;
		} else
			satValue >>= 4;
		// Sums hue>>2 shifted to bits 10 and up, saturation>>5 at bits 7 to 9 and lightness>>1 in
		// bits 0 to 6. Magenta (0xff00ff) has satValue clamped to 255 and lightValue 127, giving
		// 54272+896+63 = 55231.
		return ((0xff & hueValue) >> 2 << 10) - (-(satValue >> 5 << 7) + -(lightValue >> 1));
	}

	static final void drawNodeList(byte check, GraphicsToolkit toolkit) {
		renderOverlayCalls++;
		int offsetX = 0;
		int offsetY = 0;
		if (NodeDisplayFlags.offsetsEnabled) {
			offsetX = GameStateManager.getStatus(0);
			offsetY = IndexCounts.getOffsetY(0);
		}
		int borderColour = -10660793;
		BoxPainter.drawBox(MenuGroup.menuWidth, borderColour, offsetY + MenuGroup.menuY, toolkit, (byte) 68,
				offsetX + DefinitionCache.sharedCount, MenuGroup.menuHeight, -16777216);
		Fonts.menuFont.drawString(14 + MenuGroup.menuY + offsetY, 3 + DefinitionCache.sharedCount - -offsetX,
				LocalizedText.menuTitle.get(LanguageSettings.collator, check ^ 4), true, borderColour, -1);
		int mouseX = RendererState.canvasRenderer.getState(86) - -offsetX;
		int mouseY = offsetY + RendererState.canvasRenderer.getCount(true);
		if (!MenuGroup.grouped) {
			int index = 0;
			for (MenuEntryCachedNode entry = (MenuEntryCachedNode) MenuGroup.menuEntries.getNextNode(
					(byte) -84); entry != null; entry = (MenuEntryCachedNode) MenuGroup.menuEntries.getPreviousCursor((byte) 105)) {
				// The first node drawn sits at row lastAnimation-1, and each following node is 16
				// pixels higher.
				int entryY = 31 + offsetY + (MenuGroup.menuY + 16 * (-1 + PlayerSync.lastAnimation - index));
				index++;
				TheoraStreamNode.drawLabel(mouseX, -1, MenuGroup.menuHeight, -256, 77, toolkit,
						MenuGroup.menuY - -offsetY, entryY, MenuGroup.menuWidth, entry,
						offsetX + DefinitionCache.sharedCount, mouseY);
			}
		} else {
			int row = 0;
			for (MenuGroup group = (MenuGroup) MenuGroup.menuGroups.head(true); group != null; group = (MenuGroup) MenuGroup.menuGroups.next(20)) {
				int groupY = 16 * row + (31 + MenuGroup.menuY) + offsetY;
				row++;
				// A group with one entry is drawn as that plain entry, taken from the first node
				// after the sentinel.
				if (group.entryCount == 1)
					TheoraStreamNode.drawLabel(mouseX, -1, MenuGroup.menuHeight, -256, 102, toolkit,
							offsetY + MenuGroup.menuY, groupY, MenuGroup.menuWidth,
							(MenuEntryCachedNode) group.entries.sentinel.next,
							offsetX + DefinitionCache.sharedCount, mouseY);
				else
					ToneSynthesizerSimpleSamples.drawLabel(-1, mouseY, MenuGroup.menuY - -offsetY, -113, groupY,
							MenuGroup.menuWidth, -256, toolkit, mouseX, offsetX + DefinitionCache.sharedCount, group,
							MenuGroup.menuHeight);
			}
			if (MenuGroup.openGroup != null) {
				// The submenu box uses subX and tickCounter directly, without the offsetX/offsetY
				// shift that the main box gets.
				BoxPainter.drawBox(MenuGroup.subWidth, borderColour, CompressionDecoder.tickCounter, toolkit, (byte) 68,
						MenuGroup.subX, MenuGroup.subHeight, -16777216);
				row = 0;
				Fonts.menuFont.drawString(14 + CompressionDecoder.tickCounter, 3 + MenuGroup.subX,
						MenuGroup.openGroup.name, true, borderColour, -1);
				for (MenuEntryCachedNode entry = (MenuEntryCachedNode) MenuGroup.openGroup.entries.head(true); entry != null; entry = (MenuEntryCachedNode) MenuGroup.openGroup.entries.next(check - 82)) {
					int subEntryY = 16 * row + (CompressionDecoder.tickCounter + 31);
					TheoraStreamNode.drawLabel(mouseX, -1, MenuGroup.subHeight, -256, 67, toolkit,
							CompressionDecoder.tickCounter, subEntryY, MenuGroup.subWidth, entry, MenuGroup.subX,
							mouseY);
					row++;
				}
				SpriteClipper.markOverlappingClips(CompressionDecoder.tickCounter, MenuGroup.subX, 0, MenuGroup.subWidth,
						MenuGroup.subHeight);
			}
		}
		// Marked after the drawing so the whole main menu area is covered.
		SpriteClipper.markOverlappingClips(offsetY + MenuGroup.menuY, DefinitionCache.sharedCount - -offsetX, 0, MenuGroup.menuWidth,
				MenuGroup.menuHeight);
		if (check != 102)
			sizes = null;
	}

	static {
		// Indexes 32 to 35 are never assigned and keep Java's default 0.
		int[] sizeTable = new int[37];
		sizeTable[0] = 4;
		sizeTable[1] = 4;
		sizeTable[2] = 1;
		sizeTable[3] = 2;
		sizeTable[4] = 6;
		sizeTable[5] = 4;
		sizeTable[6] = 2;
		sizeTable[7] = 44;
		sizeTable[8] = 2;
		sizeTable[9] = 2;
		sizeTable[10] = 2;
		sizeTable[11] = 2;
		sizeTable[12] = 2;
		sizeTable[13] = 1;
		sizeTable[14] = 2;
		sizeTable[15] = 2;
		sizeTable[16] = 2;
		sizeTable[17] = 1;
		sizeTable[18] = 1;
		sizeTable[19] = 1;
		sizeTable[20] = 1;
		sizeTable[21] = 1;
		sizeTable[22] = 1;
		sizeTable[23] = 1;
		sizeTable[24] = 1;
		sizeTable[25] = 1;
		sizeTable[26] = 1;
		sizeTable[27] = 1;
		sizeTable[28] = 1;
		sizeTable[29] = 1;
		sizeTable[30] = 1;
		sizeTable[31] = 1;
		sizeTable[36] = 1;
		sizes = sizeTable;
	}
}
