/**
 * Holds one shared counter, zero until assigned; no methods.
 */
class ColumnOffsetState {
	// Extra grid columns added to the padded viewport (ViewportLayout, mode 1).
	static int spareCount;
}
