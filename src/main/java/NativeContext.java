/**
 * The native toolkit's context: the pure Java stand-in under the id the native classes read.
 * No native library is loaded, so nativeid stays 0.
 */
class NativeContext extends PureJavaToolkit {

	/**
	 * Never assigned in this class, so it keeps Java's default of 0.
	 */
	long nativeid;

	/**
	 * Passes every argument unchanged to PureJavaToolkit; no native set-up happens here.
	 */
	NativeContext(java.awt.Canvas canvas, NativeBufferSource source, int width, int height, int type) {
		super(canvas, source, width, height, type);
	}
}
