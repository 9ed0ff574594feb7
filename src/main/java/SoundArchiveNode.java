/**
 * One shared ArchiveCache2, patchArchive, which stays null until other code assigns it.
 */
final class SoundArchiveNode {
	static ArchiveCache2 patchArchive;
}
