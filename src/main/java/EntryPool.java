class EntryPool {
	// Entries handed out in turn by AbstractRenderer.nextEntry.
	static PooledEntry[] entries = new PooledEntry[100];

	static {
		for (int index = 0; index < entries.length; index++)
			entries[index] = new PooledEntry();
	}
}
