/**
 * Holds one shared count, zero until something changes it.
 */
class DrawStats {
	static int drawCount;
}
