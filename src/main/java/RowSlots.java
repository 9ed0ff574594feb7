/**
 * Shared RowSlot created at class load with both ints zero.
 */
final class RowSlots {
	static RowSlot pinned = new RowSlot();
}
