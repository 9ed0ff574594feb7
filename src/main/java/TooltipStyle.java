/**
 * Holds the archive the tooltip box sprites are read from.
 */
class TooltipStyle {
	// The archive of the tooltip box sprites.
	static ArchiveCache2 archive;
}
