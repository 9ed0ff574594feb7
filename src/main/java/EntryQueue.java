class EntryQueue {
	// Entries queued by ProgressBarRenderer.queueEntry; EntryQueueState.size of them are set.
	static QueueEntry[] entries = new QueueEntry[500];
}
