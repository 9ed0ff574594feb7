/**
 * Holds one shared static mode for the chat filter.
 */
class ActiveMenuHolder {
	// Public chat filter: 0 shows every player name, 1 only names that pass the filter, 3 all again.
	static int activeMenuMode;
}
