/**
 * Holds the in-flight flag of the world list request.
 */
class WorldListFlags {
	// True while a world list request is outstanding.
	static boolean loading;
}
