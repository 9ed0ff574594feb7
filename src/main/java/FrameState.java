/**
 * Holds one shared static int, counter, which starts at zero until code changes it.
 */
class FrameState {
	static int counter;
}
