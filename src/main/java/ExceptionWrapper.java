/**
 * The collision flags of one plane (WidgetUtils.wrappers): flags[x - offsetX][y - offsetY].
 * Also wraps exceptions with where they passed.
 */
class ExceptionWrapper {
	int[][] flags;
	int offsetX;
	int offsetY;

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
