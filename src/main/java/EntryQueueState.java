class EntryQueueState {
	// Entries set in EntryQueue.entries.
	static int size;
}
