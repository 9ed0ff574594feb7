/**
 * Installs index tables, each with a count and a set of byte-array slots, records the active
 * widget state, and maps the camera scale factor to a point size. Passing null for either array to
 * setIndexTables clears all three shared statics.
 */
public class IndexedClassResolver extends ClassResolver {
	protected BitPackedFlags[] flagTables;
	static boolean sizeAdjusted;
	static int scaleCount;
	static int setCount;
	static int widgetUpdateCount;
	static int defaultScale;

	static final void setIndexTables(int[] sizes, int mode, int[] tables) {
		setCount++;
		if (tables == null || sizes == null) {
			IndexTableSet.tables = null;
			IndexCounts.counts = null;
			DualCache.sharedData = null;
		} else {
			IndexTableSet.tables = tables;
			IndexCounts.counts = new int[IndexTableSet.tables.length];
			DualCache.sharedData = new byte[IndexTableSet.tables.length][][];
			if (mode != 50)
				setActiveWidget(true, -95, null, -24);
			// sizes needs at least as many entries as tables; sizes[index] sets how many slots
			// table index gets.
			for (int index = 0; ~IndexTableSet.tables.length < ~index; index++)
				DualCache.sharedData[index] = new byte[sizes[index]][];
		}
	}

	static final void setActiveWidget(boolean bool, int textureValue, Widget activeWidget, int lastIndex) {
		if (!bool)
			setActiveWidget(true, 104, null, -51);
		widgetUpdateCount++;
		SelectionNode.lastIndex = lastIndex;
		PlainGLSprite.noTexture = textureValue;
		FrameRenderer.activeWidget = activeWidget;
	}

	static final int getPointSize(byte b) {
		scaleCount++;
		// Scale factors match exactly: 3 gives 37, 4 gives 50, 6 gives 75, 8 gives 100, and
		// anything else gives 200. sizeAdjusted is set only when b is not 66 and the scale is
		// neither 3 nor 4.
		if (CameraSettings.scaleFactor == 3.0F)
			return 37;
		if (CameraSettings.scaleFactor == 4.0F)
			return 50;
		if (b != 66)
			sizeAdjusted = true;
		if (CameraSettings.scaleFactor == 6.0F)
			return 75;
		if (CameraSettings.scaleFactor == 8.0F)
			return 100;
		return 200;
	}

	IndexedClassResolver(BitPackedFlags[] flags) {
		flagTables = flags;
	}

	static {
		sizeAdjusted = false;
	}
}
