/**
 * One shared ArchiveCache2, instrumentArchive, which stays null until other code assigns it.
 */
final class SoundArchives {
	static ArchiveCache2 instrumentArchive;
}
