/**
 * Holds one shared ArchiveCache2 reference, null until other code assigns it.
 */
class EffectNode {
	static ArchiveCache2 archive;
}
