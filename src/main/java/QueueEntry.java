/**
 * One entry of EntryQueue: the fourteen values ProgressBarRenderer.queueEntry passes, in order.
 */
class QueueEntry {
	/**
	 * Always fourteen entries, with index i holding the constructor's vi; each entry gets its own
	 * new array.
	 */
	int[] values;

	QueueEntry(int v0, int v1, int v2, int v3, int v4, int v5, int v6, int v7, int v8, int v9, int v10, int v11, int v12, int v13) {
		this.values = new int[] {v0, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13};
	}
}
