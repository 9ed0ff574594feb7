/**
 * Row cache of a colour texture operation, the three-channel counterpart of ImageCache: maps a
 * logical row to pooled storage of three channel rows. When rows outnumber storage, the storage
 * held longest is reused. changed reports whether the returned storage may not hold this row's
 * data.
 */
public class ColourImageCache {

	/**
	 * Indexed by slot, then channel 0 to 2, then column; every slot is allocated up front.
	 */
	private int[][][] rows;
	/**
	 * Logical row held by each slot, -1 while the slot is unused.
	 */
	private int[] storedRow;
	/**
	 * Slot of each logical row, -1 when it is not held; kept as the inverse of storedRow.
	 */
	private int[] slotOfRow;
	private int nextSlot;
	protected boolean changed = false;

	ColourImageCache(int storedRows, int rowCount, int width) {
		this.rows = new int[storedRows][3][width];
		this.storedRow = new int[storedRows];
		this.slotOfRow = new int[rowCount];
		java.util.Arrays.fill(storedRow, -1);
		java.util.Arrays.fill(slotOfRow, -1);
	}

	final int[][] getRows(byte check, int row) {
		int slot = slotOfRow[row];
		if (slot >= 0) {
			changed = false;
			return rows[slot];
		}
		changed = true;
		slot = nextSlot;
		// Slots are handed out round robin. With two slots, rows 0, 1 and 2 put row 2 in slot 0
		// and evict row 0.
		nextSlot = (nextSlot + 1) % rows.length;
		// The evicted row's mapping is cleared, so a later call for that row reports changed
		// again.
		if (storedRow[slot] >= 0)
			slotOfRow[storedRow[slot]] = -1;
		storedRow[slot] = row;
		slotOfRow[row] = slot;
		return rows[slot];
	}

}
