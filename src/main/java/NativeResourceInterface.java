/**
 * An object of the native toolkit whose native part is reached through JNI (h, ba,
 * NativeSurface, NativeBuffer); w is bound by name in the maker's native library.
 */
interface NativeResourceInterface {

	/**
	 * The only method implementors must supply; it takes a single boolean flag.
	 */
	void w(boolean flag);
}
