/**
 * Holds the two static cache archive references that music playback loads from.
 */
class MusicNode {
	// Cache archive of the music tracks.
	static ArchiveCache2 archive;
	// Cache archive of the short jingles.
	static ArchiveCache2 secondaryArchive;
}
