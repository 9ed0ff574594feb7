/**
 * A holder for one shared archive cache reference.
 */
class ClientRuntimeException {
	static ArchiveCache2 archive;
}
