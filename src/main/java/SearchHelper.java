/**
 * Plain int addition with no range check; an overflowing sum wraps.
 */
final class SearchHelper {

	/** The item loader's guard for a search mode: mode 1 with offset -12 gives -11. */
	static final int offsetFor(int mode, int offset) {
		return mode + offset;
	}
}
