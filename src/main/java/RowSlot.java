/**
 * One row kept by an ImageCache: the row it holds (rowKey) and the storage row it uses.
 */
class RowSlot extends Node {
	int rowKey;
	int storageIndex;

	/**
	 * Leaves rowKey and storageIndex at zero, which is how RowSlots.pinned is made.
	 */
	RowSlot() {
	}

	RowSlot(int rowKey, int storageIndex) {
		this.rowKey = rowKey;
		this.storageIndex = storageIndex;
	}
}
