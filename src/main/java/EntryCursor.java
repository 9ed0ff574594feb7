class EntryCursor {
	// Next free entry of EntryPool.entries (AbstractRenderer.nextEntry).
	static int maxLimit;
}
