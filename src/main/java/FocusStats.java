/**
 * Holds one shared static count, focusPacketCount, which starts at zero until code changes it.
 */
class FocusStats {
	static int focusPacketCount;
}
