/**
 * Shared table of loading-stage timings indexed by step, from the default timing to the stage that
 * ends at 100.
 */
class TimingRegistry {
	// The loading-stage timings by step (FadeTransitionThread.computeProgress bounds a step by its
	// length; the last stage shows 100). The start's stages (client.load): the archive table (0%),
	// the archives (the looping stage shows the percent it is given, plus 1, up to 90), then the
	// toolkit and the sprite stores.
	static TransitionTiming[] timingTable = { TransitionTiming.DEFAULT_TIMING, new TransitionTiming(1, 90, 90, true), new TransitionTiming(2, 100, 100, false) };
}
