/**
 * STAND-IN for the native (JNI) toolkit: the maker's native library can't be had, so this is
 * the pure Java toolkit under the native toolkit's name; it loads no library.
 */
class oa extends NativeContext {

	/**
	 * Passes the canvas, buffer source and size straight to NativeContext, with the fixed final
	 * argument 2.
	 */
	oa(java.awt.Canvas canvas, NativeBufferSource source, int width, int height) {
		super(canvas, source, width, height, 2);
	}
}
