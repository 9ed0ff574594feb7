/** The archive of the scene entities' models. */
class MobileEntity {
	/**
	 * Kept as a static, so every caller shares the one archive.
	 */
	static ArchiveCache2 archive;
}
