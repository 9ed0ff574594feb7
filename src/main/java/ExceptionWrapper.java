/**
 * The collision flags of one plane (WidgetUtils.wrappers): flags[x - offsetX][y - offsetY].
 * Also wraps exceptions with where they passed.
 */
class ExceptionWrapper {
	int[][] flags;
	int offsetX;
	int offsetY;

	// Blocks the floor of a tile: bit 0x200000, which every movement mask tests (Node_TextureOp_Wave).
	final void applyFlag(int x, int y, int unused) {
		flags[x - offsetX][y - offsetY] |= 0x200000;
	}

	/** Adds where to the trail of a WrappedRuntimeException, wrapping other exceptions first. */
	static final WrappedRuntimeException wrap(Throwable throwable, String where) {
		WrappedRuntimeException wrapped;
		if (throwable instanceof WrappedRuntimeException) {
			wrapped = (WrappedRuntimeException) throwable;
			wrapped.message = wrapped.message + ' ' + where;
		} else {
			wrapped = new WrappedRuntimeException(throwable, where);
		}
		return wrapped;
	}
}
