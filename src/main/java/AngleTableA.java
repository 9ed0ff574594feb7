/**
 * Prepares the lookup tables and masks that texture operations read for a given texture size. The
 * resetAngles hook sits here too, and it only forwards to the camera clamp in Animable.
 */
class AngleTableA {
	// Texture column positions scaled to 0..4096: column c of a w-wide texture is (c << 12) / w.
	static int[] columnPositions;

	/**
	 * Sets the size the texture operations work at: the column and row position tables and the
	 * row width that the operations loop over (ArchiveCache2.lastSetFlag) and the wrap masks.
	 */
	static final void setSize(int width, int height) {
		// Rebuilt only when the width changes, so repeated calls at one size reuse the table.
		// Example: width 64 puts column 16 at (16 << 12) / 64 = 1024.
		if (columnPositions == null || columnPositions.length != width) {
			columnPositions = new int[width];
			for (int column = 0; column < width; column++)
				columnPositions[column] = (column << 12) / width;
		}
		if (ArchiveCache.rowPositions == null || ArchiveCache.rowPositions.length != height) {
			ArchiveCache.rowPositions = new int[height];
			// Same scale for rows: row r of an h-high texture sits at (r << 12) / h.
			for (int row = 0; row < height; row++)
				ArchiveCache.rowPositions[row] = (row << 12) / height;
		}
		ArchiveCache2.lastSetFlag = width;
		// Sizes are powers of two: the masks wrap a column or row into the texture.
		ColumnMaskSetting.columnMask = width - 1;
		RowMaskState.rowMask = height - 1;
	}

	/**
	 * Brings the camera angles back into range before a game frame is drawn: the pitch within
	 * 128..383 and the yaw within one turn (Animable.refreshCamera).
	 */
	static final void resetAngles(int guard) {
		// What this resets is read from the name alone: the code shows no other angle state.
		Animable.refreshCamera(19795);
	}
}
