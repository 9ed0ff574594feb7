/**
 * Holds one shared static count, flagCount, which starts at zero like any int field.
 */
class FlagCountState {
	static int flagCount;
}
