/**
 * Shared render switches: a redraw flag, a queue flag and a selected id that starts at -1.
 */
final class RenderFlags {
	static boolean redrawRequired;
	static int selectedId = -1;
	static boolean useQueues;
}
