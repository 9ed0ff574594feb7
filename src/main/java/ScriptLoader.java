/**
 * Holds the archive that ScriptRunner.run fetches scripts from; null until set.
 */
final class ScriptLoader {
	static ArchiveCache2 archive;
}
