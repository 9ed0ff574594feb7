/**
 * Holds one shared static count of player actions.
 */
class Animable_Counters {
	static int playerActionCount;
}
