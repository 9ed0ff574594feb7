/**
 * Holds one shared archive group id as a static field for readers.
 */
class ArchiveIds {
	// Group of the font, its metrics and its glyphs (IndexBuffer, ToolkitResource.init).
	static int archiveId;
}
