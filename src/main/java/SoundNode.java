/**
 * One shared ArchiveCache2, which stays null until other code assigns it.
 */
final class SoundNode {
	static ArchiveCache2 archive;
}
