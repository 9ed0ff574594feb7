/**
 * Holds one static name string, null until something assigns it.
 */
final class SelectionText {
	static String selectedName;
}
