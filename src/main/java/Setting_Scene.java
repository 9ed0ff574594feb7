/**
 * Holds one static archive reference, null until assigned.
 */
final class Setting_Scene {
	static ArchiveCache2 activeScene;
}
