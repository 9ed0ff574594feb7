/**
 * Holds two shared ArchiveCache2 references and an extra actor count as statics.
 */
class ArchiveHolder {
	static ArchiveCache2 archiveCache;
	static ArchiveCache2 interfaceArchive;
	// Number of extra actor pairs in ActorPairs and Actor.actorPairA.
	static int extraActorCount;
}
