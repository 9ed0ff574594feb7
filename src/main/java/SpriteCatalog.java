/**
 * Shared sprite archive, canvas and screen sizes, and a 100-slot flag array, all set elsewhere.
 */
final class SpriteCatalog {
	static ArchiveCache2 archive;
	static int canvasWidth;
	static int canvasHeight;
	static int screenWidth;
	static int screenHeight;
	static boolean[] ignoreTemporary = new boolean[100];
}
