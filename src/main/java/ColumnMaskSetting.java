/**
 * Holds one shared int, zero until something assigns it.
 */
class ColumnMaskSetting {
	// Texture width less one: wraps a column into the texture (AngleTableA.setSize).
	static int columnMask;
}
