/**
 * One node of the procedural texture graph. An operation reads rows from its input operations
 * and produces rows of 12-bit fixed point values (4096 is 1.0): one row for a monochrome
 * operation, three (red, green, blue) for a colour one. Produced rows are kept in row caches;
 * a cache reports changed when the returned storage does not hold that row yet, and only then
 * does the operation compute it.
 */
public abstract class TextureOperation extends Node {

	/**
	 * Has inputCount slots, filled after construction. Any slot the getters read must be set,
	 * because a null input throws on its first use.
	 */
	TextureOperation[] inputs;

	/**
	 * Decides which cache initRows creates and which compute method the input getters call on this
	 * operation.
	 */
	boolean monochrome;

	/**
	 * Only one of monoRows and colourRows is set by initRows, depending on monochrome.
	 */
	ImageCache monoRows;

	ColourImageCache colourRows;

	TextureOperation(int inputCount, boolean monochrome) {
		this.inputs = new TextureOperation[inputCount];
		this.monochrome = monochrome;
	}

	/**
	 * Reads one option of this operation from the texture definition. Group -1 is the normal
	 * decode; the base operation has no options of its own.
	 */
	void readConfig(int group, int opcode, Buffer stream) {
	}

	/**
	 * Rebuilds tables that depend on the decoded options (permutations, octaves). Operations
	 * without such tables have nothing to rebuild.
	 */
	void regenerate(boolean flag) {
	}

	/**
	 * Gives row `row` of the monochrome output; variant 87 is the normal call.
	 */
	abstract int[] computeMask(byte variant, int row);

	/**
	 * Gives row `row` of the colour output as three channel rows; variant 32 is the normal call
	 * and any other gives null. An operation that only computes monochrome rows shows the same
	 * row in all three channels.
	 */
	int[][] computeTripleMap(int variant, int row) {
		// Any variant other than 32 returns null before any work is done.
		if (variant != 32)
			return null;
		// All three channels are the same array, so writing to one channel changes the other two.
		int[] mono = computeMask((byte) 87, row);
		return new int[][] {mono, mono, mono};
	}

	/**
	 * Row `row` of input `input` as one channel; a colour input gives the mean of its channels.
	 */
	final int[] getMonoInput(int input, int row, byte check) {
		TextureOperation source = inputs[input];
		// A monochrome input's row is returned as it is, without a copy.
		if (source.monochrome)
			return source.computeMask((byte) 87, row);
		int[][] channels = source.computeTripleMap(32, row);
		// The row is sized from ArchiveCache2.lastSetFlag, not from the channel length, so that
		// value must not exceed the channel rows' length.
		int[] mean = new int[ArchiveCache2.lastSetFlag];
		for (int i = 0; i < mean.length; i++)
			mean[i] = (channels[0][i] + channels[1][i] + channels[2][i]) / 3;
		return mean;
	}

	/**
	 * Row `row` of input `input` as three channels; a monochrome input fills all three.
	 */
	final int[][] getColourInput(boolean check, int row, int input) {
		TextureOperation source = inputs[input];
		if (source.monochrome) {
			int[] mono = source.computeMask((byte) 87, row);
			// All three entries are the same array, as in computeTripleMap.
			return new int[][] {mono, mono, mono};
		}
		return source.computeTripleMap(32, row);
	}

	/**
	 * Creates the row cache for the output of this operation: rowCount rows of width values,
	 * held in storedRows rows of storage (rowCount to keep every row).
	 */
	final void initRows(int width, int rowCount, int storedRows) {
		// Only the cache that matches monochrome is created; the other field is left as it was.
		if (monochrome)
			monoRows = new ImageCache(storedRows, rowCount, width);
		else
			colourRows = new ColourImageCache(storedRows, rowCount, width);
	}

	final void disposeRows() {
		// disposeCache is called only on the monochrome cache; the colour cache is dropped just by
		// clearing its reference.
		if (monoRows != null)
			monoRows.disposeCache(110);
		// Both references are cleared, so initRows must run again before rows are cached anew.
		monoRows = null;
		colourRows = null;
	}

}
