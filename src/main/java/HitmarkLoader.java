/**
 * Holds the shared loader of hitmark types in one static field.
 */
class HitmarkLoader {
	// The hitmark types (Hitmark, config group 46) and their sprites: ArchiveCache.
	static ArchiveCache hitmarkTable;
}
