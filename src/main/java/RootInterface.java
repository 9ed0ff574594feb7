/**
 * Static int id that starts at -1, not zero.
 */
final class RootInterface {
	static int id = -1;
}
