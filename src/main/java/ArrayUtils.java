/**
 * Small array and bit helpers used across the client. Stored group data goes through wrap and
 * Compression.decode: here it stays a plain byte array on the heap.
 */
class ArrayUtils {

	// Keeps data for later use: a copy when copy is set, else the array itself.
	static final Object wrap(boolean copy, byte[] data, int unused) {
		// null comes back as null whatever copy says.
		if (data == null)
			return null;
		// With copy false the caller and the result share one array, so later writes to either
		// show in both.
		return copy ? data.clone() : data;
	}

	static final Object wrapData(boolean copy, byte[] data, int unused) {
		return wrap(copy, data, unused);
	}

	static final int bitAnd(int a, int b) {
		return a & b;
	}

	static final int bitwiseAnd(int a, int b) {
		return a & b;
	}

	static final int mask(int value, int mask) {
		return value & mask;
	}

	/**
	 * The arguments come mask first, the reverse of mask(value, mask); both return value & mask.
	 */
	static final int limit(int mask, int value) {
		return value & mask;
	}

	// System.arraycopy for any array type.
	static final void copy(Object source, int sourceOffset, Object target, int targetOffset, int length) {
		System.arraycopy(source, sourceOffset, target, targetOffset, length);
	}

	// Zeroes length ints from offset.
	static final void clear(int[] array, int offset, int length) {
		// Arrays.fill throws when offset + length runs past the end or when length is negative.
		java.util.Arrays.fill(array, offset, offset + length, 0);
	}

	/**
	 * Lays out the widgets under parentId in a container width by height: each takes its place
	 * from its position modes (0 at the start, 1 centred, 2 at the end, plus its original offset),
	 * and containers then lay out their own children (ParamTable.applyWidgetParams).
	 */
	static final void resizeChildren(boolean flag, int height, int width, boolean flag2, int parentId, Widget[] widgets) {
		for (int index = 0; index < widgets.length; index++) {
			Widget widget = widgets[index];
			// The whole array is scanned, so the children of parentId may sit anywhere in it; null
			// slots and widgets of other parents are skipped.
			if (widget == null || widget.parentId != parentId)
				continue;
			// The mode values are read as SpriteContext.Anchor reads them; the code sets no other mode.
			widget.x = widget.originalX + new SpriteContext.Anchor(widget.xMode).resolveX(0, width, widget.width);
			widget.y = widget.originalY + new SpriteContext.Anchor(widget.yMode).resolveY(0, height, widget.height);
			// Only type 0 widgets go on to applyWidgetParams, with both flags passed through.
			if (widget.type == 0)
				ParamTable.applyWidgetParams(flag, flag2, widget);
		}
	}
}
