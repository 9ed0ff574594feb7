/**
 * Holds a single shared int with no methods; it starts at zero.
 */
class ColumnCountState {
	// Grid columns of the padded viewport (ViewportLayout, mode 1).
	static int columnCount;
}
