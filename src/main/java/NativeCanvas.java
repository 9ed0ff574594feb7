/** A canvas as the native toolkit knows it (0: no native part). */
class NativeCanvas {

	/**
	 * Never set in this class, so it keeps Java's default of 0 until other code writes it.
	 */
	long nativeid;
}
