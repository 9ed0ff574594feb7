/**
 * Holds one static change count, zero at class load.
 */
final class SocialNode {
	static int changeCount;
}
