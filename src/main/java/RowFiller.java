/**
 * Holds a shared IncomingPacket and fills a span of an int row with one colour.
 */
final class RowFiller {

	static IncomingPacket incomingPacket = new IncomingPacket(32, -2);

	/**
	 * Sets row[start] up to row[end - 1] to colour; the end comes first, as every caller passes it.
	 */
	static final void fillRow(int end, int start, byte guard, int[] row, int colour) {
		// A start at or past end writes nothing; an end past row.length throws once i reaches it,
		// after the earlier entries are written.
		for (int i = start; i < end; i++) {
			row[i] = colour;
		}
	}
}
