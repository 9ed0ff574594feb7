class TimingRegistry {
	// The loading-stage timings by step (FadeTransitionThread.computeProgress bounds a step by its
	// length). The files make one timing, the default at step 0.
	static TransitionTiming[] timingTable = { TransitionTiming.DEFAULT_TIMING };
}
